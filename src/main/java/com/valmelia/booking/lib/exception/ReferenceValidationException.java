/*
 * The Builder copies the given references into a fresh set during build, so later changes to the
 * caller's set do not reach the exception; when none are given, the set stays empty.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.model.Reference;

import java.util.HashSet;
import java.util.Set;

/**
 * Mandatory references of a booking are missing; the references at fault are named so the screen
 * can mark them.
 */
public class ReferenceValidationException extends ValidationException {

	private Set<Reference> references = new HashSet<>();

	public ReferenceValidationException(String message) {
		super(message);
	}

	public Set<Reference> getReferences() {
		return references;
	}

	public static class Builder extends ExceptionBuilder<ReferenceValidationException> {

		private Set<Reference> references;

		/**
		 * Returns Builder, while the inherited setters return ExceptionBuilder, so call this
		 * before them in a chain.
		 */
		public Builder setReferences(Set<Reference> references) {
			this.references = references;
			return this;
		}

		@Override
		protected ReferenceValidationException create(String message) {
			ReferenceValidationException exception = new ReferenceValidationException(message);
			if (references != null) {
				exception.references = new HashSet<>(references);
			}
			return exception;
		}
	}
}
