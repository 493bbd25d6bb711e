/*
 * Listens on the microphone for data carried in sound, decodes it with the native Mit2JNI decoder,
 * and returns the result as a string map. receive checks the package and launch state in
 * Static_Var, then runs receive_ID, which returns the decoded id, group and type, or receive_Int,
 * which also posts them as JSON to a server and returns its reply. Both loops keep a two-second
 * sample window that shifts a little on each pass, so the decoder tries several alignments. The
 * recorder and decoder are static and shared. A new instance interrupts the previous one, and
 * interrecv lets interruptReceive wait until a running receive finishes.
 */
package com.priberio.mit2globaldemo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.priberio.mit2jni.Mit2JNI;
import com.priberio.settings.Static_Var;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class Mit2GlobalDemo {

    // ***** ***** Set from outside ***** *****
    public static int BUAD_RATE = 25;
    /**
     * When false, cur_start and next_start stay 0 in the receive loops, so the window never shifts
     * and only one alignment is decoded.
     */
    public static boolean USE_FLIPPING = true;
    /**
     * SAMPLE_RATE, BUAD_RATE and BUFFED_SECONDS feed the derived static sizes below only once, at
     * class initialization. Assigning them later still changes the rate passed to AudioRecord, but
     * not DATA_SIZE, Flip or the buffer sizes.
     */
    public static int SAMPLE_RATE = 44100;
    public static int BUFFED_SECONDS = 2;
    public static String mode_name = "";
    public static Context mContext = null;

    // ***** ***** internal using ***** *****
    private String KEY_GLOBALDEMO = "SwxuVF1D8t2UUeymekgcJPcBvJ22J6ccoNX60rel0Dw=";

    // ***** ***** Const. for configurations ***** *****

    public static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Mono 16-bit PCM takes one short, or two bytes, per sample, which is why arrangeRecordUnit
     * asks AudioRecord for read_buffer_size * 2 bytes.
     */
    public static final int inputChannelConfig = AudioFormat.CHANNEL_IN_MONO;

    // ***** ***** internal using ***** *****
    private static int BITS_PER_SECOND = BUAD_RATE;
    // 一個位元 _/‾\_ 的週期（取樣點數）
    private static int DATA_SIZE = SAMPLE_RATE / BITS_PER_SECOND;
    /**
     * Number of phase offsets the window cycles through; cur_phases runs from 0 to 7 and then
     * wraps.
     */
    private static int SHIFT_PHASES = 8;
    /**
     * Step between phases, in samples: DATA_SIZE is 44100 / 25 = 1764 samples per bit, and 1764 /
     * 8 = 220 after integer division, so the eight phases start at 0, 220, and so on up to 1540.
     */
    private static int Flip = DATA_SIZE / SHIFT_PHASES;

    /**
     * With the defaults this is 44100 × 2 = 88200 samples, the length of the window handed to the
     * decoder.
     */
    private static int valid_data_size = SAMPLE_RATE * BUFFED_SECONDS;
    /**
     * Samples read from the microphone on each loop pass: 88200 / 8 = 11025, a quarter second at
     * 44100 Hz.
     */
    private static int read_buffer_size = valid_data_size / SHIFT_PHASES;
    /**
     * The window plus room for the largest shift: 88200 + 8 × 220 = 89960. A copy from cur_start +
     * 11025 of 77175 samples therefore ends at most at 1540 + 11025 + 77175 = 89740.
     */
    private static int buffer_size = valid_data_size + SHIFT_PHASES * Flip;
    /**
     * Samples kept from the previous window on each pass: 88200 − 11025 = 77175. Together with the
     * fresh read they fill exactly valid_data_size.
     */
    private static int ramain_buffer_size = valid_data_size - read_buffer_size;

    // ***** ***** ***** ***** ***** field ***** ***** ***** ***** *****


    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Retry marker for the server request in receive_Int: 0 means no failure yet, and 1 means the
     * switched URL is being tried. receive resets it to 0 before each receive_Int.
     */
    private int URLFLAG = 0;

    /**
     * Checked between the steps of the receive loops; it is volatile so that a true written by
     * interruptReceive on another thread is seen there.
     */
    private volatile boolean interruptFlag;

    /**
     * Measured in seconds, since the loops compare timeout * 1000 with a millisecond difference
     * taken from lastJobTime.
     */
    public double timeout = 0f;         // 若有設定 > 0，則會在過了時間後，讓 Receive() 執行中斷

    /**
     * At the end of a receive it becomes the current time in milliseconds minus its previous
     * value, and the timeout check in the loops reads it as a start time.
     */
    public double lastJobTime;

    public short[] sr;

    /**
     * Created per instance in the constructor. receive_ID and receive_Int hold its single permit
     * for the whole listening run, so interruptReceive can block on it until that run ends.
     */
    public Semaphore interrecv;       // 在呼叫 interruptReceive() 跟 Receive() 的地方要搶這個號誌
    // 以免意外的，在 將「中斷原因離開函式」跟「下次開啟」之間，有釋放與歸零的優先權問題。

    private static final Semaphore available = new Semaphore(1, true);
    /**
     * The decoder, the recorder, the latest instance and the recorder's buffer size are static, so
     * all instances drive one shared microphone recorder.
     */
    static Mit2JNI dper = null;
    static AudioRecord recordUnit = null;
    static Mit2GlobalDemo preInstance = null;
    static AudioTrack playback = null;

    /**
     * Byte size the current recordUnit was built with; arrangeRecordUnit compares it with
     * read_buffer_size * 2 to decide whether to rebuild.
     */
    static int recordUnitBufferSize = 0;

    // ***** ***** ***** ***** ***** procedures ***** ***** ***** ***** *****

    public Mit2GlobalDemo() {


        // 將前一個字串收發功能中斷，並賦予自己「將繼任者中斷」的功能（所以 preInstance 是 static 的）
        try {
            // The static fair semaphore lets only one constructor at a time swap preInstance and
            // set up the shared recorder. An interrupted wait only prints its stack trace, and
            // construction goes on.
            available.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Setting the previous instance's flag ends its receive loop, and its interruptReceive
        // blocks until that loop releases its own interrecv, so the old listener has stopped the
        // recorder before this one rearranges it.
        if (preInstance != null)
            preInstance.interruptReceive();
        if (null == interrecv) interrecv = new Semaphore(1, true);

        try {
            interrecv.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The decoder is created and licensed only for the first instance; receive_ID and
        // receive_Int replace it with a fresh one on each call.
        if (dper == null) {
            dper = new Mit2JNI();
            dper.setLicence(KEY_GLOBALDEMO);
        }
        // 將自己丟成為下一個物件
        preInstance = this;

        // Builds the shared recorder if none exists or its buffer size has changed; it is not
        // started here.
        arrangeRecordUnit();
        available.release();
        interrecv.release();
    }

    // ***** ***** ***** ***** ***** Modes ***** ***** ***** ***** *****

    public HashMap<String, String> receive() {

        // Returns an error map when package checking is on and appID is null or empty, or
        // checkPackageName(appID) returns true. Otherwise Static_Var.isWork and isID choose the
        // mode.
        if (Static_Var.isPackageNameCheck == true && (Static_Var.appID == null || Static_Var.appID.length() == 0 || Static_Var.checkPackageName(Static_Var.appID)))
        {
            // Every call clears and returns the same map field, so a caller holding an earlier
            // result sees it change on the next receive.
            map.clear();
            map.put("errorMessage", "Error in PackageName");
            return map;
        }
        else
        {
            if (Static_Var.isWork){
                if (Static_Var.isID)
                    return receive_ID();
                else {
                    URLFLAG = 0;
                    return receive_Int();
                }
            }
            else
            {
                map.clear();
                map.put("errorMessage", "Error in initLaunch");
                return map;
            }
        }
    }

    /**
     * Listens until the decoder returns an id, then returns id, group and type; it returns null on
     * interrupt or timeout. Every return after the acquire releases interrecv, and every return
     * after startRecording also stops the recorder.
     */
    private HashMap<String, String> receive_ID() {
        interruptFlag = false;
        if (interruptFlag) return null;

        try {
            interrecv.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This run decodes with a newly constructed, licensed decoder rather than the one left
        // over from an earlier run.
        dper = new Mit2JNI();
        dper.setLicence(KEY_GLOBALDEMO);

        if (interruptFlag) {
            interrecv.release();
            return null;
        }

        arrangeRecordUnit();


        int recordedSize;

        int cur_phases = 0;
        int cur_start = 0;
        int next_start = 0;

        short[] recorded_data = new short[buffer_size];       // 大 buffer
        short[] recordShorts = new short[read_buffer_size];    // 小 buffer

        recordUnit.startRecording();
        if (interruptFlag) {
            recordUnit.stop();
            interrecv.release();
            return null;
        }

        // 不做 "是否有錯 ?", 有的話清掉重來
        recordedSize = recordUnit.read(recorded_data, 0, 10);
        // A 10-sample test read that returns 0 is treated as a stalled recorder, which is stopped,
        // released, rebuilt and restarted before the loop begins.
        if (recordedSize == 0) {
            arrangeRecordUnit(true);
            recordUnit.startRecording();
        }

        error_layer:
        while (true) {
            if (interruptFlag) break error_layer;
            if (USE_FLIPPING) {
                // Going from phase 0 to 1 with the defaults: cur_start is 0 and next_start is 220.
                // Samples 11025..88199 move to 220..77394, the new read lands at 77395..88419, and
                // 88420..89959 and 0..219 are zeroed.
                cur_start = Flip * cur_phases;
                cur_phases = (cur_phases + 1) % SHIFT_PHASES;
                // On the wrap from phase 7 to 0, cur_start is 1540 and next_start is 0, so the
                // window moves back to the start of the buffer and only 88200..89959 is zeroed.
                next_start = Flip * cur_phases;
            }

            // 將末段緩衝部分，搬到開頭緩衝去
            System.arraycopy(recorded_data, cur_start + read_buffer_size, recorded_data, next_start, ramain_buffer_size);

            // 把緩衝用的 buffer 塞在後面。
            recordUnit.read(recordShorts, 0, read_buffer_size);

            // The previous copy overlaps itself within recorded_data, which System.arraycopy
            // handles as if through a temporary copy. This copy appends the fresh samples right
            // after the kept ones.
            System.arraycopy(recordShorts, 0, recorded_data, next_start + ramain_buffer_size, read_buffer_size);

            if (interruptFlag) break error_layer;
            // GETTING DATA

            // 如果分相要把資料清0的話
            if (next_start + valid_data_size != buffer_size) {
                // The decoder is always handed the whole buffer, so zeroing outside
                // next_start..next_start + valid_data_size keeps stale samples from earlier phases
                // out of it.
                Arrays.fill(recorded_data, next_start + valid_data_size, buffer_size, Short.valueOf((short) 0));
            }
            if (next_start > 0) {
                Arrays.fill(recorded_data, 0, next_start, Short.valueOf((short) 0));
            }

            // A null result means nothing was decoded in this window, and the loop goes on to read
            // another quarter second.
            String result = dper.waveToData(recorded_data, 44100);

            // 檢查 "忙碌", 如果是的話，離開吧
            if (interruptFlag) break error_layer;

            if (result != null) {
                map.clear();
                String best_group = dper.getHead();
                String user_msg = dper.getRtype();

                // A type of "0" from the decoder is reported as "3".
                if (user_msg.equals("0"))
                    user_msg = "3";

                map.put("id", result);
                map.put("group", best_group);
                map.put("type", user_msg);

                recordUnit.stop();

                lastJobTime = System.currentTimeMillis() - lastJobTime;

                interrecv.release();
                return (map);
            }

            // 超時時間到
            if (timeout > 0 && timeout * 1000 < (System.currentTimeMillis() - lastJobTime))
                break;
        }
        // Reached by an interrupt or by the timeout check at the bottom of the loop; both return
        // null after stopping the recorder and releasing interrecv.
        recordUnit.stop();
        lastJobTime = System.currentTimeMillis() - lastJobTime;
        interrecv.release();
        interruptFlag = true;

        return null;
    }

    /**
     * Runs the same listening loop as receive_ID, but posts the decoded id to the server and
     * returns the reply fields together with group and type. A failed request switches the base
     * URL and goes back to listening once; a second failure returns an error map.
     */
    private HashMap<String, String> receive_Int() {
        interruptFlag = false;
        if (interruptFlag) return null;

        try {
            interrecv.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        dper = new Mit2JNI();
        dper.setLicence(KEY_GLOBALDEMO);

        if (interruptFlag) {
            interrecv.release();
            return null;
        }

        arrangeRecordUnit();


        int recordedSize;

        int cur_phases = 0;
        int cur_start = 0;
        int next_start = 0;

        short[] recorded_data = new short[buffer_size];       // 大 buffer
        short[] recordShorts = new short[read_buffer_size];    // 小 buffer

        recordUnit.startRecording();
        if (interruptFlag) {
            recordUnit.stop();
            interrecv.release();
            return null;
        }

        // 不做 "是否有錯 ?", 有的話清掉重來
        recordedSize = recordUnit.read(recorded_data, 0, 10);
        if (recordedSize == 0) {
            arrangeRecordUnit(true);
            recordUnit.startRecording();
        }

        error_layer:
        while (true) {
            if (interruptFlag) break error_layer;
            if (USE_FLIPPING) {
                cur_start = Flip * cur_phases;
                cur_phases = (cur_phases + 1) % SHIFT_PHASES;
                next_start = Flip * cur_phases;
            }

            // 將末段緩衝部分，搬到開頭緩衝去
            System.arraycopy(recorded_data, cur_start + read_buffer_size, recorded_data, next_start, ramain_buffer_size);

            // 把緩衝用的 buffer 塞在後面。
            recordUnit.read(recordShorts, 0, read_buffer_size);

            System.arraycopy(recordShorts, 0, recorded_data, next_start + ramain_buffer_size, read_buffer_size);

            if (interruptFlag) break error_layer;
            // GETTING DATA

            // 如果分相要把資料清0的話
            if (next_start + valid_data_size != buffer_size) {
                Arrays.fill(recorded_data, next_start + valid_data_size, buffer_size, Short.valueOf((short) 0));
            }
            if (next_start > 0) {
                Arrays.fill(recorded_data, 0, next_start, Short.valueOf((short) 0));
            }

            String result = dper.waveToData(recorded_data, 44100);

            // 檢查 "忙碌", 如果是的話，離開吧
            if (interruptFlag) break error_layer;

            if (result != null) {
                map.clear();
                String best_group = dper.getHead();
                String user_msg = dper.getRtype();

                if (user_msg.equals("0"))
                    user_msg = "3";
            /*
             * 直接 URL
             */
                Static_Var.getLocationInfo();
                // RealUrl is read afresh on each attempt, so after a failure the retry goes to the
                // switched base address.
                String url = Static_Var.RealUrl + "getData.php";
                HttpURLConnection conn = null;
                try {
                    URL u = null;
                    u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("POST");
                    //request body。 使用JSON格式裝資料。
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    //Header
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    // Connecting and reading each time out after 30 seconds; a timeout throws and
                    // lands in the catch block below.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);

                    //JSONObject要封裝成UTF-8格式
                    JSONObject Postdata = new JSONObject();
                    // The body carries the decoded id, group and mode, plus app, merchant,
                    // language, device, OS and location values taken from Static_Var.
                    Postdata.put("ID", result);
                    Postdata.put("appID", Static_Var.appID);
                    Postdata.put("merID", Static_Var.merID);
                    Postdata.put("lang", Static_Var.LANGUAGE);
                    Postdata.put("phoneManufacturer", Static_Var.MANUFACTURER);
                    Postdata.put("phoneModel", Static_Var.MODEL);
                    Postdata.put("OS", "android");
                    Postdata.put("OS_ver", Static_Var.VERSIONRELEASE);
                    Postdata.put("longitude", Static_Var.dLng);
                    Postdata.put("latitude", Static_Var.dLat);
                    Postdata.put("groupID", best_group);
                    Postdata.put("mode", user_msg);

                    OutputStream os = conn.getOutputStream();
                    os.write(Postdata.toString().getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    //reseponse body
                    StringBuilder sb = new StringBuilder();
                    int HttpResult = conn.getResponseCode();
                    // Only a 200 reply is parsed; any other code goes to the URL switch below.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        URLFLAG = 0;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        String resultdata = sb.toString();
                        // The reply must be a JSON object with string fields errorMessage, title,
                        // action, value1 and value2. A missing field makes getString throw, and
                        // the catch block handles that like a network failure.
                        JSONObject his = new JSONObject(resultdata);
                        conn.disconnect();
                        //正確回傳
                        if (his.getString("errorMessage").length() == 0) {
                            map.put("errorMessage", his.getString("errorMessage"));
                            map.put("title", his.getString("title"));
                            map.put("action", his.getString("action"));
                            map.put("value1", his.getString("value1"));
                            map.put("value2", his.getString("value2"));
                            map.put("group", best_group);
                            map.put("type", user_msg);
                            recordUnit.stop();
                            lastJobTime = System.currentTimeMillis() - lastJobTime;
                            interrecv.release();
                            return map;
                        }
                        //錯誤回傳
                        else {
                            map.put("errorMessage", his.getString("errorMessage"));
                            map.put("title", his.getString("title"));
                            map.put("action", his.getString("action"));
                            map.put("value1", his.getString("value1"));
                            map.put("value2", his.getString("value2"));
                            map.put("group", best_group);
                            map.put("type", user_msg);
                            recordUnit.stop();
                            lastJobTime = System.currentTimeMillis() - lastJobTime;
                            interrecv.release();
                            return map;
                        }
                    } else {
                        /*
                         * Url是否有自動轉向判定
                         */
                        if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlTW)) {
                            Static_Var.RealUrl = Static_Var.PribeRioUrlCN;
                        } else if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlCN)) {
                            Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
                        }
                        //第一次錯誤則重試
                        if (URLFLAG == 0) {
                            conn.disconnect();
                            URLFLAG = 1;
                            continue;
                        }
                        //第二次錯誤則回傳表示正常URL無法訪問
                        else if (URLFLAG == 1) {
                            // On the second non-200 reply, the server fields are left empty and
                            // errorMessage is set to HTTP NOT FOUND.
                            map.put("errorMessage", "HTTP NOT FOUND");
                            map.put("title", "");
                            map.put("action", "");
                            map.put("value1", "");
                            map.put("value2", "");
                            map.put("group", best_group);
                            map.put("type", user_msg);
                            recordUnit.stop();
                            lastJobTime = System.currentTimeMillis() - lastJobTime;
                            interrecv.release();
                            return map;
                        }
                    }
                    //連線中斷、異常
                } catch (Exception e) {
                    //第一次切換則設定為重試並再次重新URL查詢
                    if (URLFLAG == 0) {
                        if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlTW)) {
                            Static_Var.RealUrl = Static_Var.PribeRioUrlCN;
                        } else if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlCN)) {
                            Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
                        }
                        URLFLAG = 1;
                        if (conn != null) {
                            conn.disconnect();
                        }
                        continue;
                    }
                    //第二次已經為改變後的URL，若仍錯誤則表示連不上網路
                    else if (URLFLAG == 1) {
                        map.put("errorMessage", e.getMessage());
                        map.put("title", "");
                        map.put("action", "");
                        map.put("value1", "");
                        map.put("value2", "");
                        map.put("group", best_group);
                        map.put("type", user_msg);
                        recordUnit.stop();
                        lastJobTime = System.currentTimeMillis() - lastJobTime;
                        interrecv.release();
                        return map;
                    }
                }
            }
            // 超時時間到
            if (timeout > 0 && timeout * 1000 < (System.currentTimeMillis() - lastJobTime))
                break;
        }
        // Same interrupt and timeout exit as in receive_ID.
        recordUnit.stop();
        lastJobTime = System.currentTimeMillis() - lastJobTime;
        interrecv.release();
        interruptFlag = true;

        return null;

    }


    /**
     * A running receive holds interrecv until it returns, so this call returns only after that
     * loop has stopped the recorder and exited; if no receive holds the permit, it returns at
     * once.
     */
    public void interruptReceive() {
        interruptFlag = true;
        try {
            interrecv.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        interrecv.release();
    }

    /**
     * Stops the receives of this instance and the latest instance, clears preInstance, then stops
     * and releases the shared recorder, so the next receive builds a new one.
     */
    public void closeAndRelease() {
        interruptReceive();

        if (preInstance != null) {
            preInstance.interruptReceive();
            preInstance = null;
        }
        if (recordUnit != null) {
            recordUnit.stop();
            recordUnit.release();
            recordUnit = null;
        }
    }

    // ***** ***** ***** ***** ***** internal ***** ***** ***** ***** *****

    private void arrangeRecordUnit() {
        arrangeRecordUnit(false);
    }

    /**
     * With forceRenew true, recordUnit must already exist, since it is stopped without a null
     * check. Otherwise a recorder is rebuilt only when its size differs from read_buffer_size * 2
     * = 22050 bytes, which is 11025 16-bit samples, one read's worth.
     */
    private void arrangeRecordUnit(Boolean forceRenew) {
        if ((forceRenew) || ((recordUnit != null) && (recordUnitBufferSize != read_buffer_size * 2))) {
            recordUnit.stop();
            recordUnit.release();
            recordUnit = null;
        }
        if (recordUnit == null) {
            recordUnit = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, inputChannelConfig, audioFormat,
                    read_buffer_size * 2);
            recordUnitBufferSize = read_buffer_size * 2;
        }
    }

    // ***** ***** ***** ***** ***** extra info ***** ***** ***** ***** *****

    private void setPowerModeSlow() {
    }

    private void setPowerModeFull() {
    }

    private void setPowerModeNormal() {
    }
}
