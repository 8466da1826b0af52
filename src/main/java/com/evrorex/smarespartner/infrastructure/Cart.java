/*
 * Holds the single order being built, as a static SubmittableObject shared by every caller. start
 * or loadOrder must run first. Apart from hasCart, isEmpty and hasPricedOptions, which check for a
 * missing cart, the methods use current directly. loadOrder turns a fetched Order into submittable
 * items. addOrIncrement, containsItem and removeItem find matching items through the items'
 * equals.
 */
package com.evrorex.smarespartner.infrastructure;

import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Exclude;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Extra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Selectable;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableExclude;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableExtra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableObject;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableSelectable;

import java.math.BigDecimal;

public class Cart {

    /**
     * Null until start runs. Each start replaces it entirely, discarding any earlier items.
     */
    private static SubmittableObject current;

    public static SubmittableItem getItem(int index) {
        return current.getItems().get(index);
    }

    public static SubmittableObject getCurrent() {
        return current;
    }

    public static void addItemAt(int index, SubmittableItem item) {
        current.getItems().add(index, item);
    }

    /**
     * start resets the cart to the order's place first, then sets the order id on the new cart.
     * Each OrderItem becomes a SubmittableItem with its quantity, item id and price. Extras carry
     * id and price, excludes carry id, and selectables carry selectable id, selection id and
     * price. Items are appended in the order's own sequence.
     */
    public static void loadOrder(Order order) {
        start(order.getPlaceId());
        current.setOrderId(order.getId());
        for (OrderItem item : order.getItems()) {
            SubmittableItem submittableItem = new SubmittableItem();
            submittableItem.setQuantity(item.getQuantity());
            submittableItem.setId(item.getItemId());
            submittableItem.setPrice(item.getPrice());
            for (Extra extra : item.getExtras()) {
                SubmittableExtra submittableExtra = new SubmittableExtra(extra.getId(), extra.getPrice());
                submittableItem.getExtras().add(submittableExtra);
            }
            for (Exclude exclude : item.getExcludes()) {
                SubmittableExclude submittableExclude = new SubmittableExclude(exclude.getId());
                submittableItem.getExcludes().add(submittableExclude);
            }
            for (Selectable selectable : item.getSelectables()) {
                SubmittableSelectable submittableSelectable = new SubmittableSelectable(selectable.getSelectableId(), selectable.getSelectionId(), selectable.getPrice());
                submittableItem.getSelectables().add(submittableSelectable);
            }
            current.getItems().add(submittableItem);
        }
    }

    public static void start(String placeId) {
        current = new SubmittableObject();
        setPlace(placeId);
    }

    public static boolean containsItem(SubmittableItem item) {
        if (Utilities.isNullOrEmpty(current.getItems()) || item == null) return false;
        return current.getItems().contains(item);
    }

    /**
     * indexOf matches by equals, so an equal item already in the cart gets its quantity raised by
     * one instead of being added again. For example, an existing quantity of 2 becomes 3, and the
     * passed item's own quantity is ignored.
     */
    public static void addOrIncrement(SubmittableItem item) {
        int index = current.getItems().indexOf(item);
        if (index == -1) {
            current.getItems().add(item);
        } else {
            SubmittableItem existing = current.getItems().get(index);
            incrementQuantity(existing);
        }
    }

    public static void setPlace(String placeId) {
        current.setPlaceId(placeId);
    }

    public static boolean hasCart() {
        return current != null;
    }

    public static String getNotes() {
        return current.getNotes();
    }

    public static void removeItem(SubmittableItem orderItem) {
        if (current.getItems() == null || orderItem == null) return;
        current.getItems().remove(orderItem);
    }

    public static void setNotes(String notes) {
        current.setNotes(notes);
    }

    public static int itemCount() {
        if (Utilities.isNullOrEmpty(current.getItems())) return 0;
        return current.getItems().size();
    }

    public static void incrementQuantity(SubmittableItem model) {
        int quantity = model.getQuantity();
        model.setQuantity(quantity + 1);
    }

    /**
     * A quantity of 1 or less removes the item, while higher values drop by one. For example, 3
     * becomes 2, and 1 removes the item.
     */
    public static void decrementQuantity(SubmittableItem model) {
        int quantity = model.getQuantity();
        if (quantity <= 1) {
            removeItem(model);
        } else {
            model.setQuantity(quantity - 1);
        }
    }

    public static boolean isEmpty() {
        return current == null || Utilities.isNullOrEmpty(current.getItems());
    }

    /**
     * True when any item has an extra or selectable whose price is not zero. compareTo is used, so
     * 0.00 counts as zero even though BigDecimal equals would tell it apart from 0. The break
     * exits only the inner loop, but once set the flag never goes back to false. For example, an
     * extra at 0.00 plus a selectable at 1.50 gives true.
     */
    public static boolean hasPricedOptions() {
        if (current != null) {
            if (Utilities.isNullOrEmpty(current.getItems())) return false;
            boolean hasPricedOptions = false;
            for (SubmittableItem submittableOrderItem : current.getItems()) {
                if (!Utilities.isNullOrEmpty(submittableOrderItem.getExtras())) {
                    for (SubmittableExtra extra : submittableOrderItem.getExtras()) {
                        if (extra.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                            hasPricedOptions = true;
                            break;
                        }
                    }
                }
                if (Utilities.isNullOrEmpty(submittableOrderItem.getSelectables())) continue;
                for (SubmittableSelectable submittableSelectable : submittableOrderItem.getSelectables()) {
                    if (submittableSelectable.getPrice().compareTo(BigDecimal.ZERO) == 0)
                        continue;
                    hasPricedOptions = true;
                    break;
                }
            }
            return hasPricedOptions;
        }
        return false;
    }

    public static BigDecimal getTotal() {
        // The total comes entirely from SubmittableObject; Cart adds no arithmetic of its own.
        return current.getTotal();
    }

}
