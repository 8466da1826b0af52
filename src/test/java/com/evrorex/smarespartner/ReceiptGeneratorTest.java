/*
 * Renders orders to bitmaps with ReceiptGenerator and checks the image width for each paper size,
 * and that more lines give a taller image.
 */
package com.evrorex.smarespartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.evrorex.smarespartner.utilities.ReceiptGenerator;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiptGeneratorTest {

    /**
     * One order line with a count of 2, one excluded ingredient and one priced extra.
     */
    private static final String ITEM = "{\"itemId\":\"i1\",\"item\":\"Burger\",\"count\":2,\"price\":8.50,"
            + "\"excludes\":[{\"excludeId\":\"x1\",\"name\":\"Onion\"}],\"Extras\":[{\"extraId\":\"e1\",\"name\":\"Cheese\",\"price\":1}],\"options\":[]}";

    private static Bitmap render(int paperWidth, int items) {
        StringBuilder json = new StringBuilder("{\"id\":\"o1\",\"createdAt\":\"2026-12-16T10:30:00\",\"items\":[");
        // Joins copies of ITEM with commas, so the array is valid JSON for any count, including
        // zero.
        for (int i = 0; i < items; i++) json.append(i > 0 ? "," : "").append(ITEM);
        Order order = RepositoryTest.model(Order.class, json.append("]}").toString());
        return ReceiptGenerator.forPaperWidth(RuntimeEnvironment.getApplication(), paperWidth, null).renderOrder(order);
    }

    @Test
    public void rendersAnOrderAtThePaperWidthWithARowPerLine() {
        Bitmap one = render(80, 1);
        // The width depends only on the paper width, 512 pixels for 80 mm and 360 for 58 mm, while
        // the height grows with the number of lines.
        assertEquals(512, one.getWidth());
        assertEquals(360, render(58, 1).getWidth());
        assertTrue(render(80, 3).getHeight() > one.getHeight());
    }
}
