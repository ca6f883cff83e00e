/*
 * Lets the user pick a lottery station and one of its recent draw dates, type a ticket number, and
 * opens a results-check page for that choice in the Webview activity. Choosing a station refills
 * the date spinner by scanning back from today for weekdays the station draws on. The button
 * handler then reads both spinners and the number field, maps the station's position to a numeric
 * id through a parallel resource array, and builds the query URL. Both handlers read the station
 * spinner's current position, so its selection drives everything else.
 */
package com.calravia.xosominhchinh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DoVeSo extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_ve_so);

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
                // Holds 29 dates. Once j reaches 29, the next matching day writes past the end,
                // the exception is caught and the loop stops, so the j < 30 test never ends it.
                String[] array_spinner = new String[29];
                String[] listtinhthu = getResources().getStringArray(R.array.sms_ListDai_thu);
                // sms_ListDai_thu is indexed by the same position as sms_ListDai_Name, so both
                // arrays must list stations in the same order. Each entry holds the DAY_OF_WEEK
                // digits (Sunday 1 through Saturday 7) on which the station draws.
                String listthu = listtinhthu[spDai.getSelectedItemPosition()];
                // Walk back day by day, keeping the dates whose weekday is a draw day of the selected station
                int j = 0;
                while (j < 30) {
                    try {
                        String thu = "" + c.get(Calendar.DAY_OF_WEEK);
                        // This is a substring match: an entry containing 2 and 5 passes only
                        // Mondays and Thursdays. Today is included when it matches.
                        if (listthu.indexOf(thu) >= 0) {
                            // Dates are unpadded day-month-year, such as 5-3 followed by the
                            // four-digit year. The click handler's dd-MM-yyyy parser still reads
                            // them, because SimpleDateFormat accepts fewer digits when parsing.
                            array_spinner[j] =  c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                            j++;
                        }
                        c.add(Calendar.DATE, -1);
                    } catch (Exception e) {
                        // the array is full
                        break;
                    }
                }
                // Setting a new adapter moves the date choice back to the newest matching date
                // each time the station changes.
                ArrayAdapter adapter = new ArrayAdapter(getBaseContext(),
                        android.R.layout.simple_spinner_dropdown_item, array_spinner);
                spNgay.setAdapter(adapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        Button btndokqxs;
        btndokqxs = (Button) findViewById(R.id.btndokqxs);
        btndokqxs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String madais = ((Spinner) findViewById(R.id.spinner_dai)).getSelectedItem().toString();
                String[] separated = madais.split("-", 2);
                String s = separated[1];
                String ngay = spNgay.getSelectedItem().toString();
                EditText txtdayso = (EditText) findViewById(R.id.txtdayso);
                String dayso =  txtdayso.getText().toString();
                // A number shorter than five characters only returns focus to the field, and
                // nothing is opened.
                if(dayso.length() < 5 ){
                    txtdayso.requestFocus();
                }
                else {
                    try {
                        String[] listtinhid = getResources().getStringArray(R.array.ListDai_ID);
                        // ListDai_ID entries have the form name - id, and the text after the first
                        // " - " is parsed. ListDai_ID must therefore follow the spinner's station
                        // order. A malformed entry throws and is shown by the toast below.
                        Integer tinhid = Integer.parseInt(listtinhid[spDai.getSelectedItemPosition()].split(" - ",2)[1].trim());
                        // Station 46 is resolved per draw date's weekday, and only Monday and
                        // Thursday keep 46.
                        if (tinhid == 46) {
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                            // Parsing the selected date text gives the weekday that chooses the
                            // id. A ParseException also goes to the toast.
                            Date d = format.parse(ngay);
                            Calendar c = new GregorianCalendar();
                            c.setTime(d);
                            Integer thu = c.get(Calendar.DAY_OF_WEEK);
                            switch (thu) {
                                case Calendar.SUNDAY:
                                    tinhid = 51;
                                    break;
                                case Calendar.MONDAY:
                                    tinhid = 46;
                                    break;
                                case Calendar.TUESDAY:
                                    tinhid = 47;
                                    break;
                                case Calendar.WEDNESDAY:
                                    tinhid = 48;
                                    break;
                                case Calendar.THURSDAY:
                                    tinhid = 46;
                                    break;
                                case Calendar.FRIDAY:
                                    tinhid = 49;
                                    break;
                                case Calendar.SATURDAY:
                                    tinhid = 50;
                                    break;
                            }
                        }
                        // The date text, resolved id and typed number are joined as they are. For
                        // example, a Tuesday under station 46 with number 12345 yields
                        // tinh=47&so=12345.
                        String url = "http://www.lottery.example/do-ve-so.html?ngay=" + ngay + "&tinh=" + tinhid + "&so=" + dayso;
                        Intent i = new Intent(getApplicationContext(), Webview.class);
                        // Webview reads the page address from the "url" extra.
                        i.putExtra("url", url);
                        startActivity(i);

                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), e.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_do_ve_so, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action, and any other item goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
