/*
 * Checks that MiitHelper passes the application given to x on to MdidSdkHelper and returns
 * whatever code that helper reports. It also checks that the updater receives a sorted map of ids
 * only when an IdSupplier is present.
 */
package com.obnetia.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obnetia.framework.util.x;

import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiitHelperTest {

    @Test
    public void deviceIdsReachTheUpdater() {
        x.init(RuntimeEnvironment.getApplication());
        AtomicReference<SortedMap<String, String>> ids = new AtomicReference<>();
        // The updater is the AtomicReference's set method, so ids stays null until MiitHelper
        // delivers a map.
        MiitHelper helper = new MiitHelper(ids::set);

        // With a null supplier, the code 1008612 comes straight back and the updater is never
        // called.
        MdidSdkHelper.setDevice(1008612, null);
        assertEquals(1008612, helper.getDeviceIds());
        assertSame(RuntimeEnvironment.getApplication(), MdidSdkHelper.lastContext);
        assertNull(ids.get());

        MdidSdkHelper.setDevice(0, new IdSupplier() {
            @Override
            public String getOAID() {
                return "oaid-1";
            }

            @Override
            public String getVAID() {
                return "vaid-1";
            }

            @Override
            public String getAAID() {
                return "aaid-1";
            }
        });
        assertEquals(1, helper.getDeviceIds());
        // The map prints in key order, with the three ids followed by a support entry of true.
        assertEquals("{AAID=aaid-1, OAID=oaid-1, VAID=vaid-1, support=true}", ids.get().toString());
        // A later call returns the new code unchanged, so each call reports the device state at
        // that moment.
        MdidSdkHelper.setDevice(1008615, null);
        assertEquals(1008615, helper.getDeviceIds());
    }
}
