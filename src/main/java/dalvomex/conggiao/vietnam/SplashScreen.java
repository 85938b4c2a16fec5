/*
 * Shows a loading screen with a three-second countdown, then opens MainActivity, going through
 * MyApplication.showAdIfAvailable when the application is a MyApplication. Alongside, when a
 * network is available, checkJson fetches the server's current id off the main thread and compares
 * it with the IdUpdate that checkMax reads from the newest local row. Only a larger server id
 * starts updateNewData, which requests items with min set to that local value and inserts each
 * into the DSNhac table. The countdown and the update run independently, so the main screen can
 * open before the download ends.
 */
package dalvomex.conggiao.vietnam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashScreen extends Activity {
    /**
     * Splash length in seconds; createTimer multiplies it by 1000 to get the countdown length in
     * milliseconds.
     */
    private static final long COUNTER_TIME = 3;
    /**
     * Whole seconds last shown by onTick, set to 0 when the countdown finishes.
     */
    private long secondsRemaining;
    /**
     * Kept in a field so onDestroy can cancel the countdown.
     */
    private CountDownTimer timer;
    private static final String LOG_TAG = "SplashActivity";
    private static final String TAG = "MainActivity:";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        
        // A failure while colouring the bars or preparing the database is swallowed, so the
        // countdown and the update check still start.
        try {
            // The status and navigation bar colour setters exist only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.navi_menu));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.navi_menu));
            }
            // Runs before checkJson is started, so database preparation comes before any update
            // query.
            MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
            mySQLiteHelper.createDataBase();
        }catch (Exception e){}
            createTimer(COUNTER_TIME);
        // Offline, no update check is made; the countdown still opens the main screen.
        if(isOnline()){
          new checkJson().execute();
        }
    }

    private void createTimer(long seconds) {
        final LinearLayout linLoading=findViewById(R.id.linLoading);
        linLoading.setVisibility(View.VISIBLE);
        final TextView tvTime=findViewById(R.id.loadTime);
        // Count down the splash time, then open the main screen (after the app open ad if available).
        timer = new CountDownTimer(seconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so adding 1 shows the second being counted: 2500
                // ms left gives 2 + 1 = 3, shown as "3s".
                secondsRemaining = ((millisUntilFinished / 1000)+1);
                System.out.println("App is done loading in: " + secondsRemaining);
                tvTime.setText(secondsRemaining+"s");
            }

            @Override
            public void onFinish() {
                linLoading.setVisibility(View.GONE);
                secondsRemaining = 0;
                Application application =
                        getApplication();
                // If the application is not an instance of MyApplication, log an error message and
                // start the MainActivity without showing the app open ad.
                if (!(application instanceof MyApplication)) {
                    Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                    startMainActivity();
                    return;
                }

                // Show the app open ad.
                ((MyApplication) application)
                        .showAdIfAvailable(
                                SplashScreen.this,
                                () -> startMainActivity());
            }
        }.start();
    }
    /**
     * Starts MainActivity without finishing this activity, so the splash stays on the back stack.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);

    }
    /**
     * Blocking network and database work, run off the main thread by updateNewData. It asks the
     * server for items with min set to the local checkMax value and inserts each returned item as
     * a new DSNhac row stamped with today's date. A failure on any item ends the loop; rows
     * inserted before it stay, and the catch closes the database.
     */
    public void updateData() {
        //Get id Max
        int checkMax= checkMax();

        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 120000;
        // 120000 ms is two minutes allowed for establishing the connection.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // min carries the local maximum, which is 0 when the table is empty or unreadable.
        HttpGet httpget = new HttpGet("https://www.hymnsapp.example/jsonupdate/update/?key=android&ac=update&min=" + checkMax);

        SqLiteQuerys sql = null;
        try {
            HttpResponse response = httpclient.execute(httpget);
            String json = EntityUtils.toString(response.getEntity());

            JSONObject jsonObj = new JSONObject(json);
            JSONArray a = jsonObj.getJSONArray("items");
            if(a==null) return;

            sql = new SqLiteQuerys(getApplicationContext());
            for (int i = 0; i < a.length(); i++) {
                JSONObject json_data = a.getJSONObject(i);
                // id and visiter arrive as strings and must parse as integers; a non-numeric value
                // throws and ends the import at this item.
                Integer id = Integer.parseInt(json_data.getString("id"));
                String title = json_data.getString("title");
                String link = json_data.getString("link");
                String catid = json_data.getString("catid");
                String visiter = json_data.getString("visiter");
                String icon = json_data.getString("icon");
                String playtime = json_data.getString("playtime");

                // Day, month and four-digit year with no separators, from the device clock in the
                // default time zone.
                SimpleDateFormat sdf5 = new SimpleDateFormat("ddMMyyyy");
                String currentDateTimeString = sdf5.format(new Date());
                NhacDalvoMex nha = new NhacDalvoMex();
                nha.setTitle(title);
                UnicodeString unicode = new UnicodeString();
                // TitleAscii holds the lowercased title with Vietnamese marks removed.
                nha.setTitleAscii(unicode.ConvertString(title));
                nha.setLink(link);
                nha.setCatId(catid);
                nha.setIdUpdate(id);
                nha.setIcon(icon);
                nha.setPlayTime(playtime);
                nha.setDateUpdate(currentDateTimeString);
                nha.setVisiter(Integer.parseInt(visiter));
                // insertOrThrow throws on a rejected row, which ends the loop through the catch
                // below.
                sql.INSERT_LIENKHUC(nha);
            }
            sql.CloseBD();

        } catch (Exception e) {
            e.printStackTrace();
            if (sql != null) sql.CloseBD();
        }
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Blocking call that returns the integer in the server's "mid" field, or 0 when the request,
     * the JSON parsing or the number parsing fails; checkJson runs it in the background.
     */
    public int getCurentId() {
        int curent=0;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet("https://www.hymnsapp.example/jsonupdate/curent/?key=android&ac=curent");

            HttpResponse response = httpclient.execute(httpget);
            String json = EntityUtils.toString(response.getEntity());
            JSONObject jsonObj = new JSONObject(json);

            curent=Integer.parseInt(jsonObj.getString("mid"));
        } catch (Exception e) {
            Log.e("Error",TAG + " " + e.getMessage());
        }
        // Runs after both success and a caught failure.
        httpclient.getConnectionManager().shutdown();
        return curent;
    }

    /**
     * Reads IdUpdate from the single row with the largest _id; LIMIT 0,1 leaves at most one row,
     * so the loop body runs once at most. An empty table or any error returns 0.
     */
    public int checkMax(){
        int value=0;
        try{
            SqLiteQuerys sql=new SqLiteQuerys(getApplicationContext());

            Cursor cursor=sql.SELECTSQL("SELECT * FROM "+ SqLiteQuerys.TB_LIENKHUC+" ORDER BY "+ SqLiteQuerys.CL_Id +" DESC LIMIT 0,1");
            while (cursor.moveToNext()) {
                value=Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(SqLiteQuerys.CL_IdUpdate)));
            }
            cursor.close();
            sql.CloseBD();
        }catch (Exception e){

        }
        return value;
    }

    /**
     * Runs updateData off the main thread; its errors are only printed.
     */
    class updateNewData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                updateData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the server id in doInBackground, then decides in onPostExecute on the main thread
     * whether new data must be downloaded.
     */
    class checkJson extends AsyncTask<Integer, Integer, Integer> {


        @Override
        protected void onPostExecute(Integer idCur) {
            super.onPostExecute(idCur);
            try {
                // checkMax queries the database here on the main thread. A failed fetch gives 0,
                // so with an empty or unreadable local table (also 0) no update starts.
                int idMax= checkMax();
                if (idCur > idMax) {//Check new data
                    new updateNewData().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return getCurentId();
        }
    }
    /**
     * Returns true when the active network is connected or connecting; if the lookup itself
     * throws, the initial true is returned.
     */
    public boolean isOnline() {
        boolean check=true;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                check= true;
            }
            else
                check= false;
        }catch (Exception e){}
        return check;
    }

    @Override
    public void onDestroy(){
        // Leaving the splash screen before the countdown ends opens no main screen later.
        timer.cancel();
        super.onDestroy();
    }



}
