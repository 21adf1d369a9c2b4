/*
 * Sets whether a product counts as purchased by writing, through reflection, to the private
 * purchased set and handlers list of the BillingProcessor singleton. Marking a product as paid
 * also calls onProductPurchased on each registered handler with an empty TransactionDetails.
 * Unmarking only removes the product from the set and calls no handler.
 */
package tiny.lib.billing.v3;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

/** Tests' way to a paid answer: records a purchase in the billing stand-in as Play would report one. */
public final class TestPurchases {
    private TestPurchases() {
    }

    @SuppressWarnings("unchecked")
    public static void setPurchased(String productId, boolean paid) throws ReflectiveOperationException {
        BillingProcessor processor = BillingProcessor.get();
        Set<String> purchased = (Set<String>) field("purchased").get(processor);
        if (!paid) {
            purchased.remove(productId);
            return;
        }
        purchased.add(productId);
        for (BillingHandler handler : (List<BillingHandler>) field("handlers").get(processor)) {
            handler.onProductPurchased(productId, new TransactionDetails());
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = BillingProcessor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
