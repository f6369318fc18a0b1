package com.cmcc.hemuyi.andlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorSettingActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 52: a door sensor of the world, opened as the message page's JS handler opens it, then its settings. */
@RunWith(RobolectricTestRunner.class)
public class SensorPagesTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World.reset(new World());
    Map<String, Object> d = new LinkedHashMap<>();
    d.put("deviceId", "sensor01");
    d.put("deviceName", "Front door");
    World.get().iot("devices").add(d);
  }

  @Test
  public void detailsPageOpensSettings() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndLinkSensorDetailsActivity.class);
    intent.putExtra("com.cmcc.hemuyi.deviceId", "sensor01");
    intent.putExtra("com.cmcc.hemuyi.sensorName", "Front door");
    AndLinkSensorDetailsActivity details = Robolectric.buildActivity(AndLinkSensorDetailsActivity.class, intent).setup().get();
    assertEquals("Front door", ((TextView) details.findViewById(R.id.tv_sensor_name)).getText().toString());
    details.findViewById(R.id.iv_sensor_setting).performClick();
    Intent settings = shadowOf(details).getNextStartedActivity();
    assertEquals(AndLinkSensorSettingActivity.class.getName(), settings.getComponent().getClassName());
    assertEquals("sensor01", settings.getStringExtra("com.cmcc.hemuyi.deviceId"));
    Robolectric.buildActivity(AndLinkSensorSettingActivity.class, settings).setup();
  }
}
