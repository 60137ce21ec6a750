package com.talvinor.kohlrabicalculator;

import static org.junit.Assert.assertEquals;

import com.talvinor.kohlrabicalculator.Activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void listsRecordsNewestFirst() {
        User user = new User();
        user.addRecord("first");
        user.addRecord("second");

        assertEquals(ActivityMain.class, user.screen().getClass());
        assertEquals(Arrays.asList("second", "first"), user.names());
    }
}
