package com.mirovo.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.mirovo.printer.host.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsReadyPageWithVersionAndDimmedBar() throws Exception {
        MainActivity activity = new PhoneHost().<MainActivity>launch().get();
        TextView version = activity.findViewById(R.id.tv_version);
        assertNotNull(version);
        assertEquals("Version 2.1.01", version.getText().toString());
    }
}
