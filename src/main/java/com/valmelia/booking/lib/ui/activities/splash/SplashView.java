package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.MvpView;

/**
 * Each method here has a command class in SplashViewImpl that repeats the call. A new method needs
 * a matching command there.
 */
public interface SplashView extends MvpView {
	/**
	 * Открытие экрана профиля с сообщением
	 *
	 * @param finishMe удалить текущий инстанс
	 * @param msg      сообщение
	 */

	void openProfileScreen(boolean finishMe, String msg);

	/**
	 * Открыть выбор аккаунта
	 */

	void openAccountChooser();

	/**
	 * Показать кнопки
	 */

	void showButtons();

	/**
	 * Показать диалог завершения
	 */

	void showFinishDialog();

	/**
	 * Открыть экран рейтинга бронирования
	 *
	 * @param id          id бронирования
	 * @param waitPayment ожидать или нет подтверждения оплаты
	 */

	void openBookingRatingScreen(Long id, boolean waitPayment);

	/**
	 * Открыть домашнюю активность
	 */

	void openHomeActivity();

	/**
	 * Открыть активность конфигурации
	 */

	void openConfigActivity();

	/**
	 * Открыть активность логина
	 *
	 * @param ignoreSaved игнорировать сохраненные параметры
	 */

	void openLoginActivity(boolean ignoreSaved);

	/**
	 * Показать информацию о бронировании
	 *
	 * @param bookId      id бронирования
	 * @param waitPayment ожидать или нет подтверждения оплаты
	 */

	void openBookingDetailsScreen(Long bookId, boolean waitPayment);
}
