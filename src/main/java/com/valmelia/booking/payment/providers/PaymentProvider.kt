package com.valmelia.booking.payment.providers

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.google.inject.Inject
import com.talrono.judokit.android.Judo
import com.talrono.judokit.android.JudoActivity
import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.api.factory.JudoApiServiceFactory
import com.talrono.judokit.android.api.model.Authorization
import com.talrono.judokit.android.api.model.BasicAuthorization
import com.talrono.judokit.android.api.model.request.Address
import com.talrono.judokit.android.api.model.request.TokenRequest
import com.talrono.judokit.android.api.model.response.JudoApiCallResult
import com.talrono.judokit.android.api.model.response.Receipt
import com.talrono.judokit.android.model.Amount
import com.talrono.judokit.android.model.Currency
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.JudoResult
import com.talrono.judokit.android.model.NetworkTimeout
import com.talrono.judokit.android.model.PaymentWidgetType
import com.talrono.judokit.android.model.Reference
import com.talrono.judokit.android.model.UiConfiguration
import com.talrono.judokit.android.ui.cardverification.ThreeDSOneCardVerificationDialogFragment
import com.talrono.judokit.android.ui.cardverification.ThreeDSOneCompletionCallback
import com.valmelia.booking.payment.PaymentService
import com.valmelia.booking.payment.exceptions.PaymentException
import com.valmelia.booking.payment.mapping.toPaymentSuccess
import com.valmelia.booking.payment.model.PaymentParams
import com.valmelia.booking.payment.model.PaymentPropertiesProvider
import com.valmelia.booking.payment.model.PaymentRequest
import com.valmelia.booking.payment.model.PaymentRequestResult
import com.valmelia.booking.payment.model.PaymentResult
import com.valmelia.booking.payment.model.PaymentSuccess
import com.valmelia.booking.payment.model.ReceiptGateway
import com.valmelia.booking.payment.model.Required3dsData
import com.valmelia.booking.payment.model.VoidResponse
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import kotlin.reflect.KFunction2
import retrofit2.Call
import rx.Observable

/**
 * Платежный провайдер
 *
 * @constructor
 *
 * @param context контекст. [Context]
 * @param propertiesProvider провайдер параметров платежного сервиса. [PaymentPropertiesProvider]
 * @param voidClient сервис для отмены платежа. [ReceiptGateway]
 */
class PaymentProvider @Inject constructor(
    internal val context: Context,
    private val propertiesProvider: PaymentPropertiesProvider,
    private val voidClient: ReceiptGateway
) : PaymentService {

    companion object {
        private val tag = javaClass.simpleName
    }

    /**
     * Объект создания Judo
     */
    private var judo: Judo? = null

    /**
     * Формат суммы платежа
     */
    private val format: DecimalFormat = DecimalFormat("##.##", DecimalFormatSymbols(Locale.ENGLISH)).apply {
            // Two fraction digits are always printed and there is no grouping separator: 12.5
            // gives "12.50" and 1234 gives "1234.00". The pattern forces no integer digit, so 0.5
            // gives ".50". Locale.ENGLISH keeps the decimal point a dot whatever the device locale
            // is.
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }

    /**
     * Сумма для регистрации карты
     */
    private val amount = Amount.Builder()
        .setAmount("")
        .setCurrency(Currency.GBP)
        .build()

    /**
     * Параметры таймаутов сети
     */
    private val networkTimeout = NetworkTimeout.Builder()
        .setConnectTimeout(15L)
        .setReadTimeout(180L)
        .setWriteTimeout(30L)
        .build()

    /**
     * Строит Judo
     *
     * @param builder строитель типов Judo. [Judo.Builder]
     * @param paymentParams параметры платежа. [PaymentParams]
     *
     * @return построенный платеж. [Judo]
     */
    private fun buildJudo(builder: Judo.Builder, paymentParams: PaymentParams): Judo {
        // Hyphens in the configured id are removed before it is used. The register flow in
        // launchCheckout strips its id the same way.
        return builder.setJudoId(propertiesProvider.paymentId.replace("-", ""))
            .setAuthorization(buildAuthorization())
            .setReference(buildReference(paymentParams.consumerReference))
            .setIsSandboxed(propertiesProvider.isSandbox)
            .setAmount(buildAmount(paymentParams.priceForPayment))
            .setUiConfiguration(buildUiConfiguration())
            .setNetworkTimeout(networkTimeout)
            .build()
    }

    /**
     * Ставит оплату в очередь
     *
     * @param judo платеж. [Judo]
     * @param paymentParams параметры платежа. [PaymentParams]
     * @param onRequired3ds лямбда для требования 3DS. [onRequired3ds]
     * @param onSuccess лямбда для выполнения платежа. [onSuccess]
     * @param onFailed лямбда для фейла. [onFailed]
     * @param tokenCall вызов токена. [tokenCall]
     */
    private fun enqueuePayment(
        judo: Judo,
        paymentParams: PaymentParams,
        onRequired3ds: (PaymentRequestResult) -> Unit,
        onSuccess: (PaymentSuccess) -> Unit,
        onFailed: (PaymentException) -> Unit,
        tokenCall: KFunction2<JudoApiService, TokenRequest, Call<JudoApiCallResult<Receipt>>>
    ) {
        val service = createApiService(judo)
        // Every request sends a new random payment reference. The amount is the two-decimal string
        // from formatAmount, in GBP.
        val request = TokenRequest.Builder()
            .setJudoId(judo.judoId)
            .setAmount(formatAmount(paymentParams.priceForPayment))
            .setCurrency(Currency.GBP.name)
            .setYourConsumerReference(paymentParams.consumerReference)
            .setYourPaymentReference(UUID.randomUUID().toString())
            .setCardToken(paymentParams.cardToken)
            .setAddress(
                Address.Builder()
                    .setLine1(paymentParams.billingAddress)
                    .build()
            ).build()

        // The callback gets the same service instance. On a 3DS response it is handed on in
        // Required3dsData, so verification runs against the service that made the payment call.
        tokenCall(service, request).enqueue(
            TokenCallback(
                service = service,
                provider = this,
                paymentParams = paymentParams,
                tokenCall = tokenCall,
                onRequired3ds = onRequired3ds,
                onSuccess = onSuccess,
                onFailed = onFailed
            )
        )
    }

    /**
     * Строит объект суммы платежа
     *
     * @param sum сумма [Double]
     *
     * @return объект суммы платежа. [Amount]
     */
    private fun buildAmount(sum: Double): Amount {
        return Amount.Builder()
            .setAmount(formatAmount(sum))
            .setCurrency(Currency.GBP)
            .build()
    }

    /**
     * Форматирует сумму
     *
     * @param sum сумма [Double]
     *
     * @return отформатированная сумма. [String]
     */
    private fun formatAmount(sum: Double): String {
        // This one shared DecimalFormat serves every call. DecimalFormat is not thread-safe, so
        // calls must not overlap across threads.
        return format.format(sum)
    }

    /**
     * Строит авторизацию
     *
     * @return авторизация. [Authorization]
     */
    private fun buildAuthorization(): Authorization {
        // The payment credentials go here. Card registration uses buildRegisterAuthorization
        // instead.
        return BasicAuthorization.Builder()
            .setApiToken(propertiesProvider.paymentToken)
            .setApiSecret(propertiesProvider.paymentSecret)
            .build()
    }

    /**
     * Строит авторизацию регистрации
     *
     * @return авторизация. [Authorization]
     */
    private fun buildRegisterAuthorization(): Authorization {
        return BasicAuthorization.Builder()
            .setApiToken(propertiesProvider.registerToken)
            .setApiSecret(propertiesProvider.registerSecret)
            .build()
    }

    /**
     * Создает API сервис для передачи данных
     *
     * @param judo платеж. [Judo]
     *
     * @return сервис платежа. [JudoApiService]
     */
    private fun createApiService(judo: Judo): JudoApiService {
        return JudoApiServiceFactory.createApiService(context, judo)
    }

    /**
     * Создает платеж с картой
     *
     * @param paymentParams параметры платежа. [PaymentParams]
     *
     * @return платеж. [Judo]
     */
    private fun buildCardPaymentJudo(paymentParams: PaymentParams): Judo {
        // The widget type picks the Judo flow. Id, credentials, reference, amount and timeouts
        // come from buildJudo.
        return buildJudo(Judo.Builder(PaymentWidgetType.CARD_PAYMENT), paymentParams)
    }

    /**
     * Создает платеж с предавторизацией
     *
     * @param paymentParams параметры платежа. [PaymentParams]
     *
     * @return платеж. [Judo]
     */
    private fun buildPreAuthJudo(paymentParams: PaymentParams): Judo {
        return buildJudo(Judo.Builder(PaymentWidgetType.PRE_AUTH), paymentParams)
    }

    /**
     * Создает объект ссылки
     *
     * @param consumerReference потребительская ссылка. [String]
     *
     * @return объект ссылки. [Reference]
     */
    private fun buildReference(consumerReference: String) = Reference.Builder()
        .setConsumerReference(consumerReference)
        .build()

    /**
     * Строит конфигурацию пользовательского интерфейса
     *
     * @return конфигурация пользовательского интерфейса. [UiConfiguration]
     */
    private fun buildUiConfiguration() = UiConfiguration.Builder()
        .setAvsEnabled(propertiesProvider.isEnabledCheckAvs)
        .build()

    /**
     * Обрабатывает результат платежа
     *
     * @param result результат платежа. [JudoPaymentResult]
     * @param onSuccess лямбда для выполнения платежа. [onSuccess]
     * @param onFailed лямбда для фейла. [onFailed]
     */
    internal fun dispatchResult(
        result: JudoPaymentResult,
        onSuccess: (PaymentSuccess) -> Unit,
        onFailed: (PaymentException) -> Unit
    ) {
        // Success maps to onSuccess. Error and UserCancelled both map to onFailed, using the error
        // message. Any other result type calls neither callback.
        when {
            result is JudoPaymentResult.Success ->
                onSuccess(result.toPaymentSuccess())

            result is JudoPaymentResult.Error ->
                onFailed(PaymentException(result.error.message))

            result is JudoPaymentResult.UserCancelled ->
                onFailed(PaymentException(result.error.message))
        }
    }

    /**
     * Возвращает ключ экстра результата
     *
     * @return ключ экстра результата. [String]
     */
    fun getResultExtraKey(): String {
        // parsePaymentResult reads the JudoResult parcelable under this key.
        return "com.talrono.judokit.android.result"
    }

    /**
     * Возвращает код запроса
     *
     * @return код запроса. [Int]
     */
    override fun getRequestCode(): Int {
        return 4
    }

    /**
     * Возвращает код результата
     *
     * @return код результата. [Int]
     */
    override fun getResultCode(): Int {
        return 11
    }

    /**
     * Возвращает таймаут
     *
     * @return таймаут. [Int]
     */
    override fun getTimeout(): Int {
        return 2
    }

    /**
     * Парсит полученный результат из интента
     *
     * @param intent полученный интент. [Intent]
     *
     * @return результат платежа. [PaymentResult]
     */
    override fun parsePaymentResult(intent: Intent?): PaymentResult? {
        // Returns null when the intent is null or holds no JudoResult under the result key. The
        // return inside let leaves the function.
        intent
            ?.getParcelableExtra<JudoResult>(getResultExtraKey())
            ?.let { judoResult ->
                return PaymentResult(
                    judoResult.toPaymentSuccess(),
                    judoResult.result,
                    judoResult.message
                )
            }

        return null
    }

    /**
     * Запускает осуществление платежа картой
     *
     * @param paymentParams параметры платежа. [PaymentParams]
     * @param required3ds лямбда для требования 3DS. [required3ds]
     * @param onSuccess лямбда для выполнения платежа. [onSuccess]
     * @param onFailed лямбда для фейла. [onFailed]
     */
    override fun executePayment(
        paymentParams: PaymentParams,
        required3ds: (PaymentRequestResult) -> Unit,
        onSuccess: (PaymentSuccess) -> Unit,
        onFailed: (PaymentException) -> Unit
    ) {
        // The card payment and the pre-auth payment differ only in widget type and token call.
        // Validation, the request and the callback handling are shared.
        enqueuePayment(
            judo = buildCardPaymentJudo(paymentParams),
            paymentParams = paymentParams,
            onRequired3ds = required3ds,
            onSuccess = onSuccess,
            onFailed = onFailed,
            tokenCall = JudoApiService::tokenPayment
        )
    }

    /**
     * Запускает регистрацию карты
     *
     * @param startPaymentActivity запуск экрана платежа. [PaymentRequest]
     * @param requestCode код запроса. [Int]
     */
    override fun launchCheckout(startPaymentActivity: PaymentRequest, requestCode: Int) {
        // The register Judo is built only on the first launch and then reused. Property values
        // read here are fixed from that point. It uses the register id and credentials, not the
        // payment ones, and the preset amount field.
        if (judo == null) {
            judo = Judo.Builder(PaymentWidgetType.REGISTER_CARD)
                .setIsSandboxed(propertiesProvider.isSandbox)
                .setJudoId(propertiesProvider.registerId.replace("-", ""))
                .setAmount(amount)
                .setAuthorization(buildRegisterAuthorization())
                .setReference(buildReference(propertiesProvider.paymentConsumerReference))
                .setUiConfiguration(buildUiConfiguration())
                .build()
        }

        // The extra key is the one JudoActivity reads its options from. The result comes back to
        // the caller's onActivityResult under getResultExtraKey.
        val intent = Intent(context, JudoActivity::class.java)
            .putExtra("com.talrono.judokit.android.options", judo)

        startPaymentActivity.launchForResult(intent, requestCode)
    }

    /**
     * Запускает проверку 3DS
     *
     * @param required3ds данные для проверки 3DS. [PaymentRequestResult]
     * @param showDialogFragment лямбда для показа диалога проверки. [showDialogFragment]
     * @param onSuccess лямбда для выполнения платежа. [onSuccess]
     * @param onFailed лямбда для фейла. [onFailed]
     */
    override fun authorizePayment(
        required3ds: PaymentRequestResult,
        showDialogFragment: (DialogFragment) -> Unit,
        onSuccess: (PaymentSuccess) -> Unit,
        onFailed: (PaymentException) -> Unit
    ) {
        // Only Required3dsData carries the verification model and the API service that the dialog
        // needs. Any other PaymentRequestResult fails right away.
        if (required3ds is Required3dsData) {
            showDialogFragment(
                ThreeDSOneCardVerificationDialogFragment(
                    required3ds.cardVerificationModel,
                    required3ds.apiService,
                    object : ThreeDSOneCompletionCallback {
                        // Both completion paths go through dispatchResult. The callback is chosen
                        // by the type of the result, not by which of these methods ran.
                        override fun onSuccess(success: JudoPaymentResult) =
                            dispatchResult(success, onSuccess, onFailed)

                        override fun onFailure(error: JudoPaymentResult) =
                            dispatchResult(error, onSuccess, onFailed)
                    }
                )
            )
        } else {
            onFailed(PaymentException("No Judo"))
        }
    }

    /**
     * Отменяет платеж
     *
     * @param reference ссылка на платеж. [String]
     * @param id идентификатор платежа. [Long]
     * @param description описание. [String]
     * @param amount сумма платежа. [BigDecimal]
     * @param currency валюта. [String]
     *
     * @return результат отмены. [VoidResponse]
     */
    override fun voidPayment(
        reference: String?,
        id: Long?,
        description: String?,
        amount: BigDecimal?,
        currency: String?
    ): Observable<VoidResponse> = voidClient.voidReceipt(
        reference, id, description, amount, currency
    )

    /**
     * Запускает платеж с предавторизацией
     *
     * @param paymentParams параметры платежа. [PaymentParams]
     * @param required3ds лямбда для требования 3DS. [required3ds]
     * @param onSuccess лямбда для выполнения платежа. [onSuccess]
     * @param onFailed лямбда для фейла. [onFailed]
     */
    override fun executePreAuthPayment(
        paymentParams: PaymentParams,
        required3ds: (PaymentRequestResult) -> Unit,
        onSuccess: (PaymentSuccess) -> Unit,
        onFailed: (PaymentException) -> Unit
    ) {
        // The pre-auth uses the PRE_AUTH widget and preAuthTokenPayment. Everything else is the
        // same as executePayment.
        enqueuePayment(
            judo = buildPreAuthJudo(paymentParams),
            paymentParams = paymentParams,
            onRequired3ds = required3ds,
            onSuccess = onSuccess,
            onFailed = onFailed,
            tokenCall = JudoApiService::preAuthTokenPayment
        )
    }
}
