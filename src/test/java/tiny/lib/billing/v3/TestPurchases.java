package tiny.lib.billing.v3;

/** Tests' way to the billing stand-in's paid answer (package-private there). */
public final class TestPurchases {
    private TestPurchases() {
    }

    public static void setPurchased(String productId, boolean paid) {
        BillingProcessor.get().setPurchased(productId, paid);
    }
}
