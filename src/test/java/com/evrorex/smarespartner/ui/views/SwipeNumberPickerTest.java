package com.evrorex.smarespartner.ui.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeNumberPickerTest {

    @Test
    public void notifyDecidesWhetherTheListenerHearsAndValuesStayAtLeastOne() {
        SwipeNumberPicker picker = new SwipeNumberPicker(RuntimeEnvironment.getApplication(), null);
        List<String> calls = new ArrayList<>();
        picker.setOnValueChangeListener((p, oldVal, newVal, intermediate) -> calls.add(oldVal + ">" + newVal));

        picker.setValue(3, false);          // a resync: no listener call
        assertEquals(3, picker.getValue());
        assertEquals(0, calls.size());

        picker.setValue(3, true);           // same value, still reported
        picker.setValue(0, true);           // clamped to the minimum
        assertEquals("[3>3, 3>1]", calls.toString());
        assertEquals(1, picker.getValue());
    }
}
