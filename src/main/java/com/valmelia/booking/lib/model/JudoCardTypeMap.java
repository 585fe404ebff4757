/*
 * Holds a lookup table from a JudoCardType ordinal to an int index, filled once by the static
 * block when the class loads.
 */
package com.valmelia.booking.lib.model;

/**
 * Maps JudoCardType ordinals to switch case indices.
 */
public final class JudoCardTypeMap {
    /**
     * Sized to the number of JudoCardType constants; any constant not assigned below keeps the
     * default 0, which matches none of the indices 1 to 12. Example: looking up
     * JudoCardType.CardNetworkAMEX.ordinal() gives 8, whatever that ordinal is.
     */
    public static final int[] $SwitchMap$com$valmelia$booking$lib$model$JudoCardType = new int[JudoCardType.values().length];

    static {
        // The indices are fixed by these lines and not by the enum's declaration order, so
        // reordering the enum constants changes their ordinals but not the index each constant
        // maps to.
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkVisa.ordinal()] = 1;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkVisaElectron.ordinal()] = 2;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkVisaDebit.ordinal()] = 3;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkVisaPurchasing.ordinal()] = 4;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkMasterCard.ordinal()] = 5;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkMasterCardDebit.ordinal()] = 6;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkMaestro.ordinal()] = 7;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkAMEX.ordinal()] = 8;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkSwitch.ordinal()] = 9;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkDiscover.ordinal()] = 10;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkJCB.ordinal()] = 11;
        $SwitchMap$com$valmelia$booking$lib$model$JudoCardType[JudoCardType.CardNetworkDinersClub.ordinal()] = 12;
    }
}
