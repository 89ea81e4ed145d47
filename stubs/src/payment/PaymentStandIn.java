package payment;

/**
 * Stand-in for the payment providers (Alipay, WeChat Pay, JD credit) the wallet screens pay
 * through. No provider can be reached here, so every payment answers unpaid.
 */
public class PaymentStandIn {

    /** Returns whether the payment went through: always false (unpaid). */
    public static boolean pay(String method, String amount) {
        // Ignores both method and amount.
        return false;
    }
}
