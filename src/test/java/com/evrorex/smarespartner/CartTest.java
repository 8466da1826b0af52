/*
 * Checks the Cart: merging equal lines, totals that count extras and options for each unit,
 * removing a line when its quantity reaches zero, and loading an existing order for editing. Cart
 * is used only through static calls, so each test begins with start or loadOrder.
 */
package com.evrorex.smarespartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrorex.smarespartner.infrastructure.Cart;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableExtra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableSelectable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Builds a fresh line on each call, so two calls give two separate objects that the cart
     * treats as one line.
     */
    private static SubmittableItem burger() {
        SubmittableItem item = new SubmittableItem("i1", 1, new BigDecimal("8.50"));
        item.getExtras().add(new SubmittableExtra("e1", new BigDecimal("1.00")));
        item.getSelectables().add(new SubmittableSelectable("o1", "s1", new BigDecimal("2.25")));
        return item;
    }

    @Test
    public void totalsCountExtrasAndOptionsPerUnit() {
        Cart.start("p1");
        Cart.addOrIncrement(burger());
        Cart.addOrIncrement(burger());          // equal line: quantity 2
        Cart.addOrIncrement(new SubmittableItem("i2", 1, new BigDecimal("10.00")));

        assertEquals(2, Cart.itemCount());
        assertEquals(2, Cart.getItem(0).getQuantity());
        // Each unit costs 8.50 + 1.00 extra + 2.25 option = 11.75, so two units make 23.50, and
        // adding 10.00 for the second line gives 33.50.
        assertEquals(new BigDecimal("33.50"), Cart.getTotal());
        // True because the burger line has an option with a price.
        assertTrue(Cart.hasPricedOptions());
    }

    @Test
    public void decrementingTheLastUnitRemovesTheLine() {
        Cart.start("p1");
        SubmittableItem item = new SubmittableItem("i2", 1, new BigDecimal("10.00"));
        Cart.addOrIncrement(item);
        // The line holds one unit, so a single decrement brings it to zero and removes it.
        Cart.decrementQuantity(item);
        assertTrue(Cart.isEmpty());
        assertFalse(Cart.hasPricedOptions());
    }

    @Test
    public void loadOrderCopiesItemsForEditing() {
        // Built from JSON so that the Order is filled by the same Gson mappings that server data
        // goes through.
        Order order = RepositoryTest.model(Order.class, "{\"id\":\"o9\",\"locationId\":\"p2\",\"items\":[{\"itemId\":\"i1\",\"count\":3,"
                + "\"price\":4.00,\"excludes\":[{\"excludeId\":\"x1\",\"name\":\"Onion\"}],\"Extras\":[],\"options\":[]}]}");
        Cart.loadOrder(order);
        assertEquals("o9", Cart.getCurrent().getOrderId());
        assertEquals("p2", Cart.getCurrent().getPlaceId());
        assertEquals(1, Cart.getItem(0).getExcludes().size());
        // 3 × 4.00 with no extras or options gives 12.00; the excluded ingredient adds nothing.
        assertEquals(new BigDecimal("12.00"), Cart.getTotal());
    }
}
