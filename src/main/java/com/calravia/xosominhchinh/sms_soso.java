/*
 * Builds and sends a results-request text message. The user picks a station and either the newest
 * draw or one of its recent draw dates, and the button sends "KQ", the station code and an
 * optional short date to 6020 through SmsManager. Choosing a station rebuilds the date list, so
 * the list always belongs to the current station. The click handler reads both spinners when the
 * button is pressed.
 */
package com.calravia.xosominhchinh;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

public class sms_soso extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_soso);

        final Spinner spDai = (Spinner) findViewById(R.id.spinner_dai);
        final Spinner spNgay = (Spinner) findViewById(R.id.spngay);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
            .createFromResource(this,
                R.array.sms_ListDai_Name,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDai.setAdapter(adapter);
        spDai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Calendar c = Calendar.getInstance();
                // Slot 0 holds the newest-draw option and slots 1 to 29 take dates. Because j is
                // incremented before the write, the write at j = 30 throws and the catch ends the
                // loop with 29 dates.
                String[] array_spinner = new String[30];
                array_spinner[0] = "Mới Nhất";
                String[] listtinhthu = getResources().getStringArray(R.array.sms_ListDai_thu);
                // Indexed by the station spinner position, so this array must follow the same
                // station order as sms_ListDai_Name.
                String listthu = listtinhthu[spDai.getSelectedItemPosition()];
                // Walk back day by day, keeping the dates whose weekday is a draw day of the selected station
                int j = 0;
                while (j < 30) {
                    try {
                        String thu = "" + c.get(Calendar.DAY_OF_WEEK);
                        if (listthu.indexOf(thu) >= 0) {
                            j++;
                            // Dates are unpadded day-month-year, and the click handler splits them
                            // on "-".
                            array_spinner[j] = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                        }
                        c.add(Calendar.DATE, -1);
                    } catch (Exception e) {
                        // the array is full
                        break;
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(getBaseContext(),
                    android.R.layout.simple_spinner_dropdown_item, array_spinner);
                spNgay.setAdapter(adapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        Button btnsendsms;
        btnsendsms = (Button) findViewById(R.id.btnsendSms);
        btnsendsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String madais = ((Spinner) findViewById(R.id.spinner_dai)).getSelectedItem().toString();
                // The station code is everything after the first "-" of the display name. With
                // limit 2, any later dashes stay inside the code, and a name without "-" throws
                // outside the try block.
                String[] separated = madais.split("-", 2);
                String madai = separated[1];
                String ngay = spNgay.getSelectedItem().toString();
                // The first entry sends no date, which requests the newest results. A chosen date
                // such as 5-3 plus year becomes " 5.3", so the year is dropped.
                if (ngay == "Mới Nhất"){
                    ngay = "";}
                else{
                    separated = ngay.split("-", 3);
                    ngay = " " + separated[0] + "." + separated[1];
                }
                try {
                    Toast.makeText(getBaseContext(), "Đang gửi yêu cầu !",
                            Toast.LENGTH_LONG).show();

                    SmsManager sms = SmsManager.getDefault();
                    // No sent or delivery intents are passed. The success toast that follows only
                    // means the call returned without throwing, not that the message was
                    // delivered.
                    sms.sendTextMessage("6020", null, "KQ " + madai + ngay, null, null);

                    Toast.makeText(getBaseContext(), "Đã gửi tin nhắn thành công !",
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // Any exception from sending shows its message instead of the success toast.
                    Toast.makeText(getBaseContext(), e.getMessage().toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sms_soso, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action, and any other item goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
