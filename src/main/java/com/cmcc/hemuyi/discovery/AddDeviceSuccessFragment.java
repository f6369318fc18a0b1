/*
 * Shows the last step of adding a device or gateway and lets the user name it before leaving. When
 * the view is built, the status code from the base fragment picks the picture, message and name
 * hint: codes 101, 102 and 103 take the gateway path, and the other listed codes take the sensor
 * path. Tapping the finish button reads the typed name and passes it, with the ID of either the
 * gateway or the added device, to UpdateDeviceNameTask. That task renames the device in the
 * background and decides whether the host activity closes. refreshState re-runs the same content
 * update so the screen follows later status changes.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

public class AddDeviceSuccessFragment extends AddDeviceBaseFragment {

    private final String logTag = "AddDeviceSuccessFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be assigned before setupViews runs, because updateContentForDeviceType
        // looks up its views through rootView.
        rootView = inflater.inflate(R.layout.fragment_add_device_success, null);

        setupViews();
        return rootView;
    }

    /**
     * Called once from onCreateView, so the click listener is attached once; later content updates
     * go through refreshState instead.
     */
    private void setupViews() {

        updateContentForDeviceType();

        // Only this button is given the shared listener, and onClick acts on no other view ID.
        findView(R.id.add_device_success_btn_finish).setOnClickListener(clickListener);
    }

    /**
     * Update wordings and images.
     */
    private void updateContentForDeviceType() {

        // Each case only sets the resources it names, so running this again from refreshState
        // gives the same screen. A status code not listed here falls to default and leaves the
        // layout's own image, text and hint untouched.
        switch (getStatusCode()) {
            case 101:
                // Codes 101 and 102 choose between two pictures by isWirelessMode, while 103
                // always uses one picture. All three share the gateway message and name hint.
                if (getCallback().isWirelessMode()) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_gat2_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_lineimg_n);
                }
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_gateway_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_gateway_name);
                break;
            case 102:
                if (getCallback().isWirelessMode()) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_gateway_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_line_n);
                }
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_gateway_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_gateway_name);
                break;
            case 103:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_lvmi_gateway_wait_n);
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_gateway_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_gateway_name);
                break;
            // Sensor codes set the sensor message and hint first, then pick the picture. If
            // gateway info exists and its type ID matches the fixed value (ignoring case), the
            // inner break leaves the switch at once, so the fallback picture after the if is never
            // applied. With no gateway info, or any other type ID, the fallback picture is set.
            case 201:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo0 = getCallback().getGatewayInfo();
                if (deviceInfo0 != null) {
                    if (deviceInfo0.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_person_img2_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_person_img2_n);
                break;
            // Example: with code 210 and a gateway whose type ID matches, the picture is the
            // temperature-and-humidity one. With no gateway, or another gateway type, it is the
            // person picture. Codes 211 and 212 fall back to the water picture and 213 to the door
            // picture.
            case 210:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo1 = getCallback().getGatewayInfo();
                if (deviceInfo1 != null) {
                    if (deviceInfo1.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_person_n);
                break;
            case 211:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo2 = getCallback().getGatewayInfo();
                if (deviceInfo2 != null) {
                    if (deviceInfo2.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_water_n);
                break;
            case 212:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo3 = getCallback().getGatewayInfo();
                if (deviceInfo3 != null) {
                    if (deviceInfo3.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_water_n);
                break;
            case 213:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo4 = getCallback().getGatewayInfo();
                if (deviceInfo4 != null) {
                    if (deviceInfo4.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_door_n);
                break;
            case 1001:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo5 = getCallback().getGatewayInfo();
                if (deviceInfo5 != null) {
                    if (deviceInfo5.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_humansensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_humansensor_n);
                break;
            case 1002:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo6 = getCallback().getGatewayInfo();
                if (deviceInfo6 != null) {
                    if (deviceInfo6.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                break;
            case 1004:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo7 = getCallback().getGatewayInfo();
                if (deviceInfo7 != null) {
                    if (deviceInfo7.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_doorsensor_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_doorsensor_n);
                break;
            case 1011:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo8 = getCallback().getGatewayInfo();
                if (deviceInfo8 != null) {
                    if (deviceInfo8.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_intelligentswitch_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_intelligentswitch_n);
                break;
            case 1013:
                ((TextView) rootView.findViewById(R.id.add_device_success_tv_content)).setText(R.string.add_device_sensor_success);
                ((EditText) findView(R.id.add_device_success_et_set_name)).setHint(R.string.add_device_success_set_sensor_name);
                AndLinkDeviceInfo deviceInfo9 = getCallback().getGatewayInfo();
                if (deviceInfo9 != null) {
                    if (deviceInfo9.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                        ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_wirelessswitch_n);
                        break;
                    }
                }
                ((ImageView) rootView.findViewById(R.id.iv_add_device_success)).setImageResource(R.drawable.add_wirelessswitch_n);
                break;
            default:
                break;
        }
    }

    /**
     * Created when the fragment is constructed. Because it switches on the view ID, a click from
     * any view other than the finish button does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_device_success_btn_finish:
                    // The name may be empty here; UpdateDeviceNameTask substitutes a default name
                    // in that case, so no check is made at this point.
                    String newName = ((EditText) findView(R.id.add_device_success_et_set_name)).getText().toString();

                    String deviceId = null;
                    // This is the same gateway-code test as in updateContentForDeviceType. For 101
                    // to 103 the gateway's own ID is renamed, and for every other code the added
                    // device's ID is used. The chosen callback getter must return an object, since
                    // getDeviceId is called on it directly.
                    if (getStatusCode() == 101 ||
                            getStatusCode() == 102 ||
                            getStatusCode() == 103) {
                        deviceId = getCallback().getGatewayInfo().getDeviceId();
                    } else {
                        deviceId = getCallback().getDevice().getDeviceId();
                    }
                    // The task runs asynchronously and this handler returns at once. Closing the
                    // activity or showing the failure toast happens later in the task's
                    // onPostExecute.
                    new UpdateDeviceNameTask(AddDeviceSuccessFragment.this, deviceId, newName).execute();
                    break;
            }
        }
    };

    /**
     * Both overrides are no-ops, so calls from the shared add-device flow to enable a next step or
     * show loading have no effect on this screen.
     */
    @Override
    public void setNextEnabled(boolean enable) {
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    /**
     * Lets the host redraw the picture, message and hint after the status code or gateway info
     * changes, by re-running the same switch.
     */
    @Override
    public void refreshState() {
        updateContentForDeviceType();
    }
}
