// Stand-in for the Play billing client's purchase record: which product, and when.
package tiny.lib.billing.v3;

public final class TransactionDetails {
    public final String productId;
    public final long purchaseTime;

    TransactionDetails(String productId, long purchaseTime) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }
}
