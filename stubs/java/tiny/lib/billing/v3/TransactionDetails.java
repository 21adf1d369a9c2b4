// Stand-in for the Play billing client's purchase record, handed to BillingHandler; nothing reads
// its fields, so it has none.
package tiny.lib.billing.v3;

public final class TransactionDetails {
}
