/*
 * Plays back recorded camera video from a network recorder: it checks free external storage,
 * connects to learn the channel count and opens SelectPickerController for a channel and start
 * time. When the picker returns, onActivityResult starts a PlaybackLoadRunnable thread.
 * startPlayback downloads up to 180 seconds of record into a local file through the codec and
 * starts a PlaybackRunnable thread, while runPlaybackLoop decodes frames from that file and paces
 * them against the wall clock. The loops coordinate through the running, playing, seekPending,
 * frameReady and frameLoopActive fields and report to the UI through uiHandler and playbackHandler
 * messages. stopAndClean clears both loop flags, drops queued messages and deletes the downloaded
 * files.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltazo.j2cmodel.J2C_codec;

import java.io.File;
import java.io.IOException;

public class PlaybackController extends Activity implements HeaderProvider {
    static Bitmap frameBitmap;
    long lastDownloadTime;
    byte[] frameData;
    ImageView playImage;
    RelativeLayout landscapeLayout;
    RelativeLayout portraitLayout;
    SeekBar progressSeek;
    Button exitButton;
    Button pickerSwitchButton;
    Button playButton;
    Drawable unvisibleDrawable;
    Drawable disableDrawable;
    Drawable playUpDrawable;
    Drawable pauseUpDrawable;
    Drawable failedDrawable;
    Drawable videoLossDrawable;
    TextView currentTimeText;
    Message message;
    String ip;
    String id;
    String password;
    String startClock;
    String endClock;
    String currentClock;
    int port;
    int channelPosition;
    long startTime;
    long seekTime;
    long endTime;
    CommandSender playbackEngine = new CommandSender();
    BufferSet settings = new BufferSet();
    J2C_codec codec = new J2C_codec();
    TimeStamp recordStart = new TimeStamp();
    TimeStamp currentTime = new TimeStamp();
    Intent pickerIntent = new Intent();
    /**
     * Whole seconds of download already written to the local file, shown as the seek bar's
     * secondary progress; it is kept so the bar is only updated when the second changes.
     */
    int progressSecond = 0;
    int progressValue = 0;
    int channelCount = 0;
    int seekProgress = 0;
    int durationSeconds = 0;
    int videoStatus = 0;
    int frameWidth = 0;
    int frameHeight = 0;
    /**
     * Wall-clock time at which frame output stopped, or 0 when no pause is open; runPlaybackLoop
     * adds the gap to its paused total once frameLoopActive is true again, so pacing leaves out
     * time spent stopped.
     */
    long pauseStartMillis = 0L;
    /**
     * Holds one image as 54 header bytes followed by up to 307200 bytes of decoded pixels;
     * runPlaybackLoop copies each decoded frame after the header, so a frame must fit in that
     * remainder.
     */
    byte[] frameBuffer = new byte[307254];
    /**
     * Toggled by onConfigurationChanged on each call and used there to choose between the portrait
     * and landscape widgets.
     */
    boolean isPortrait = true;
    boolean running = false;
    boolean playing = false;
    boolean seekPending = false;
    boolean firstFrame = false;
    boolean pickerEnabled = false;
    /**
     * Passed to codec.runPlayback and then replaced by the codec's own answer; set back to true
     * when the playback loop ends, so the next session passes true again.
     */
    boolean resetCodec = true;
    boolean dragActive = true;
    boolean frameReady = false;
    /**
     * Gates frame reading and output in runPlaybackLoop; the loop only sleeps while it is false,
     * and clears it itself when a read returns no usable frame.
     */
    boolean frameLoopActive = false;
    boolean progressAlphaSet = false;
    /**
     * Starts true and is cleared when the picker returns with storage mounted; while false,
     * onUserLeaveHint stops playback and deletes the download.
     */
    boolean pickerFinished = true;
    boolean seekEnabled = false;
    boolean threadStarted = false;
    int playState = 0;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new PlaybackSeekListener(this);
    private View.OnClickListener exitClickListener = new PlaybackExitListener(this);
    private View.OnClickListener pickerClickListener = new PlaybackChannelPickerListener(this);
    private View.OnClickListener playClickListener = new PlaybackPlayPauseListener(this);
    Handler uiHandler = new PlaybackStatusHandler(this);
    Handler playbackHandler = new PlaybackProgressHandler(this);

    /**
     * Stops both loops by clearing playing and running, removes every queued message from both
     * handlers so no late UI update runs, closes the codec file and deletes the two download files
     * in the root of external storage. The activity finishes here only when no delete failed;
     * otherwise the error dialog's OK button gets a DismissAndFinishListener.
     */
    final void stopAndClean() {
        int finishBlocked = 1;
        playing = false;
        running = false;
        uiHandler.removeCallbacksAndMessages(null);
        playbackHandler.removeCallbacksAndMessages(null);
        codec.closeFile();
        String dvrPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getParent())).append("/")
                .append(Environment.getExternalStorageDirectory().getName()).append("/Download.dvr").toString();
        File dvrFile = new File(dvrPath);
        boolean dvrWasFile = dvrFile.isFile();
        boolean dvrDeleted = dvrFile.delete();
        String idxPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getParent())).append("/")
                .append(Environment.getExternalStorageDirectory().getName()).append("/Download.idx").toString();
        // Both sides of the non-short-circuit | are evaluated, and ^ binds tighter, so the index
        // file is tested and its delete attempted even when the dvr delete already failed; a
        // missing file gives false ^ false and counts as success.
        File idxFile = new File(idxPath);
        // a file that existed but could not be deleted means the card failed
        if (dvrWasFile ^ dvrDeleted | idxFile.isFile() ^ idxFile.delete()) {
            Button button = new Button(this);
            LinearLayout linearLayout = new LinearLayout(this);
            Dialog dialog = new Dialog(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(button);
            button.setText("OK");
            dialog.setTitle(" Your SD-CARD failed! ");
            dialog.setContentView(linearLayout);
            dialog.show();
            button.setOnClickListener(new DismissAndFinishListener(this, dialog));
        } else {
            finishBlocked = 0;
        }
        if (finishBlocked == 0) {
            finish();
        }
    }

    /**
     * Runs the download: it opens the local record file in external storage, requests the chosen
     * channel and time from the recorder, then streams data into the codec until endTime is
     * reached or running is cleared. An IOException from the record request is treated as result 0
     * and so reported as a lost network.
     */
    final void startPlayback() throws IOException, InterruptedException {
        SocketClient socketClient = new SocketClient();
        message = new Message();
        File storageDir = Environment.getExternalStorageDirectory();
        String storagePath = new StringBuilder(String.valueOf(storageDir.getParent())).append("/")
                .append(storageDir.getName()).toString();
        codec.openFile(storagePath);
        int result;
        try {
            result = playbackEngine.requestRecord(socketClient, ip, port, id, password, channelPosition, recordStart);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            result = 0;
        }
        // Result 1012, or a start time later than the newest record, ends with a 'No record data'
        // message and seeking left disabled.
        if (result == 1012 || CommandSender.compareTime(startTime, playbackEngine.latestTime) > 0) {
            seekEnabled = false;
            message.what = 0;
            message.obj = " No record data! ";
            uiHandler.sendMessage(message);
        } else if (result == 1002) {
            playButton.setOnClickListener(playClickListener);
            progressSeek.setOnSeekBarChangeListener(seekBarListener);
            int streamResult;
            // A start before the earliest record is clamped to it and streaming starts at the
            // beginning; otherwise the stream seeks by the millisecond offset from the earliest
            // record, and startTime is replaced by the record time the codec landed on.
            if (CommandSender.compareTime(startTime, playbackEngine.earliestTime) < 0) {
                startTime = playbackEngine.earliestTime;
                streamResult = CommandSender.startStream(socketClient, codec);
            } else {
                int offset = CommandSender.diffTime(playbackEngine.earliestTime, startTime);
                streamResult = CommandSender.seekStream(socketClient, offset, codec);
                startTime = codec.getRecordTime();
            }
            seekTime = startTime;
            // The window is 180 seconds, cut back to the newest record. Example: newest record
            // 120000 ms after startTime gives endTime at that record and durationSeconds 120000 /
            // 1000 = 120, which becomes both seek bars' maximum.
            durationSeconds = 180;
            endTime = CommandSender.addMillis(startTime, durationSeconds * 1000);
            if (CommandSender.compareTime(endTime, playbackEngine.latestTime) > 0) {
                endTime = playbackEngine.latestTime;
                durationSeconds = CommandSender.diffTime(startTime, endTime) / 1000;
            }
            seekEnabled = true;
            playing = true;
            ((SeekBar) findViewById(R.id.seek)).setMax(durationSeconds);
            ((SeekBar) findViewById(R.id.Lscpseek)).setMax(durationSeconds);
            message.what = 1;
            uiHandler.sendMessage(message);
            (new Thread(new PlaybackRunnable(this))).start();
            threadStarted = true;
            if (streamResult >= 0) {
                while (true) {
                    if (CommandSender.compareTime(codec.getRecordTime(), endTime) >= 0 || !running) {
                        break;
                    }
                    // Each written frame moves the secondary progress to whole seconds since
                    // startTime, e.g. a frame 65300 ms in gives 65.
                    if (codec.writeVideoFrame() > 0) {
                        int elapsed = CommandSender.diffTime(startTime, codec.getRecordTime());
                        if (durationSeconds > 0) {
                            int elapsedSeconds = elapsed / 1000;
                            if (progressSecond != elapsedSeconds) {
                                progressSecond = elapsedSeconds;
                                progressSeek.setSecondaryProgress(progressSecond);
                            }
                        } else {
                            progressSeek.setSecondaryProgress(progressSecond);
                        }
                    }
                    // running is checked again after the write so a stop during the write skips
                    // the next stream request.
                    if (!running) {
                        break;
                    }
                    lastDownloadTime = codec.getRecordTime();
                    CommandSender.startStream(socketClient, codec);
                    Thread.sleep(25L);
                }
                // If the download reached endTime, endTime falls back to the last record time
                // fetched before the loop stopped.
                if (CommandSender.compareTime(codec.getRecordTime(), endTime) >= 0) {
                    endTime = lastDownloadTime;
                    message = new Message();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                }
            }
        } else {
            message.what = 0;
            message.obj = "Network Disconnected!";
            uiHandler.sendMessage(message);
        }
        // The socket is closed on every branch, including the failing ones.
        try {
            socketClient.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Decodes frames from the local file and paces them against the wall clock while playing is
     * true. The first frame fixes a base record time and a base clock time; each later frame is
     * due when clock time since the base, less all paused time, reaches the frame's record offset
     * from the base. Due frames and the end of data are sent to playbackHandler with the frame
     * offset in arg1 and arg2 set to 1 or 0.
     */
    public final void runPlaybackLoop() throws InterruptedException {
        int frameOffset = 0;
        long baseRecordTime = 0L;
        long baseClockMillis = 0L;
        int pausedMillis = 0;
        firstFrame = true;
        int currentOffset = 0;
        while (playing) {
            if (frameLoopActive) {
                Message progressMessage = new Message();
                // A pending seek drops any decoded frame still waiting, so the next frame comes
                // from seekTime.
                if (seekPending) {
                    frameReady = false;
                }
                if (!frameReady) {
                    int frameSize;
                    if (!seekPending) {
                        frameSize = codec.readVideoFrame();
                    } else {
                        frameSize = (int) codec.seekVideoFrame(seekTime);
                        seekPending = false;
                    }
                    if (!playing) {
                        break;
                    }
                    // firstFrame is set true on entry, so the base is taken from the first frame
                    // read, and the pause bookkeeping is reset with it.
                    if (firstFrame) {
                        firstFrame = false;
                        baseRecordTime = codec.getCurRecordTime();
                        baseClockMillis = System.currentTimeMillis();
                        pauseStartMillis = 0L;
                        pausedMillis = 0;
                    }
                    // Sizes from 1 to 1500439 count as a frame; anything else, including 0 or a
                    // negative result, ends output: the loop idles, a seek to seekTime is queued
                    // for the next start, the pause clock starts and arg2 0 is sent with the last
                    // frame offset.
                    if (frameSize > 0 && frameSize < 1500440) {
                        // Audio frames are read but produce no image and do not move frameOffset.
                        if (codec.PBgetFrameType() != FrameType.AUDIO_FRAME.getCode()) {
                            long curRecordTime = codec.getCurRecordTime();
                            currentOffset = CommandSender.diffTime(baseRecordTime, curRecordTime);
                            frameWidth = codec.PBgetFrameWidth();
                            frameHeight = codec.PBgetFrameHeight();
                            // A video-loss event sets status 3 and a frame larger than 2048 by
                            // 1536 sets status 4; neither is decoded or queued for display, but
                            // frameOffset still moves on.
                            if (codec.PBgetEventVideoLoss() > 0) {
                                videoStatus = 3;
                                frameReady = false;
                                frameOffset = currentOffset;
                            } else if (frameWidth <= 2048 && frameHeight <= 1536) {
                                if (!playing) {
                                    break;
                                }
                                frameData = codec.runPlayback(resetCodec, 0);
                                // 54-byte image header followed by the decoded pixels
                                System.arraycopy(header, 0, frameBuffer, 0, 54);
                                System.arraycopy(frameData, 0, frameBuffer, 54, frameData.length);
                                videoStatus = codec.getnVideoStatus();
                                resetCodec = codec.getbResetCodec();
                                frameReady = true;
                                frameOffset = currentOffset;
                            } else {
                                videoStatus = 4;
                                frameReady = false;
                                frameOffset = currentOffset;
                            }
                        }
                    } else {
                        frameLoopActive = false;
                        frameReady = false;
                        seekPending = true;
                        playState = 0;
                        pauseStartMillis = System.currentTimeMillis();
                        progressMessage.arg1 = frameOffset;
                        progressMessage.arg2 = 0;
                        playbackHandler.sendMessage(progressMessage);
                    }
                }
                if (!playing) {
                    break;
                }
                // Example: base clock 10000, 500 ms paused and a frame 2000 ms into the record; at
                // clock 12400, 2400 - 500 = 1900 is below 2000 so the frame waits, and at 12500 it
                // is due.
                if (frameReady) {
                    long currentTimeMillis = System.currentTimeMillis();
                    int elapsed = (int) (currentTimeMillis - baseClockMillis);
                    // A pause is closed only once output is active again, adding its length to
                    // pausedMillis a single time.
                    if (pauseStartMillis != 0L && frameLoopActive) {
                        int pauseDuration = (int) (currentTimeMillis - pauseStartMillis);
                        pauseStartMillis = 0L;
                        pausedMillis += pauseDuration;
                    }
                    boolean frameDue = elapsed - pausedMillis >= currentOffset;
                    if (!playing) {
                        break;
                    }
                    if (frameDue) {
                        progressMessage.arg1 = frameOffset;
                        progressMessage.arg2 = 1;
                        playbackHandler.sendMessage(progressMessage);
                        frameReady = false;
                    }
                }
            }
            // The 25 ms sleep runs on every pass, also while output is off, so an idle loop does
            // not spin.
            Thread.sleep(25L);
        }
        // Leaving the loop closes the codec connection and restores the reset flag for the next
        // session.
        codec.closeconnect();
        resetCodec = true;
    }

    /**
     * With storage mounted, clears all progress and frame state and sets running and playing so
     * the download and frame loops can run. RESULT_OK then enables both layouts' controls, copies
     * the chosen date, time and channel into recordStart and starts a PlaybackLoadRunnable thread;
     * any other result disables them. Without storage only the 'No SD CARD' message is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            playImage.setImageDrawable(disableDrawable);
            pickerFinished = false;
            running = true;
            playing = true;
            frameReady = false;
            frameLoopActive = false;
            progressSeek.setSecondaryProgress(0);
            progressSeek.setProgress(0);
            seekProgress = 0;
            progressSecond = 0;
            progressValue = 0;
            if (resultCode == RESULT_OK) {
                ((SeekBar) findViewById(R.id.seek)).setEnabled(true);
                ((SeekBar) findViewById(R.id.Lscpseek)).setEnabled(true);
                ((Button) findViewById(R.id.PlayBackStart)).setClickable(true);
                ((Button) findViewById(R.id.LscpPlayBackStart)).setClickable(true);
                Bundle bundle = intent.getExtras();
                recordStart.year = (short) bundle.getInt("Year");
                recordStart.month = (short) bundle.getInt("Month");
                recordStart.day = (short) bundle.getInt("Day");
                recordStart.hour = (short) bundle.getInt("Hour");
                recordStart.minute = (short) bundle.getInt("Minute");
                recordStart.second = (short) bundle.getInt("Second");
                // Position is 0-based and the label adds one, so position 0 shows Camera 01.
                channelPosition = bundle.getInt("Position");
                ((TextView) findViewById(R.id.PlayBackCamTxt))
                        .setText("Camera " + String.format("%02d", Integer.valueOf(channelPosition + 1)));
                startTime = CommandSender.toMillis(recordStart);
                (new Thread(new PlaybackLoadRunnable(this))).start();
            } else {
                seekEnabled = false;
                playButton.setBackgroundResource(R.drawable.play_un);
                ((Button) findViewById(R.id.PlayBackStart)).setClickable(false);
                ((Button) findViewById(R.id.LscpPlayBackStart)).setClickable(false);
                ((SeekBar) findViewById(R.id.seek)).setEnabled(false);
                ((SeekBar) findViewById(R.id.Lscpseek)).setEnabled(false);
            }
        } else {
            message = new Message();
            message.what = 0;
            message.obj = " No SD CARD! ";
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Moves view state between the portrait and landscape widget sets: it reads background, text,
     * image and progress from the widgets in use, points the fields at the other set and copies
     * those values across. Listeners are attached again only if the picker was enabled, and play
     * and seek only once a download has started.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
        }
        isPortrait = !isPortrait;
        Drawable playBackground = playButton.getBackground();
        Drawable pickerBackground = pickerSwitchButton.getBackground();
        String timeText = (String) currentTimeText.getText();
        Drawable drawable = playImage.getDrawable();
        playImage = isPortrait ? (ImageView) findViewById(R.id.PlayBackImage)
                : (ImageView) findViewById(R.id.LscpPlayBackImage);
        currentTimeText = isPortrait ? (TextView) findViewById(R.id.PlayBackCurrentTime)
                : (TextView) findViewById(R.id.LscpPlayBackCurrentTime);
        pickerSwitchButton = isPortrait ? (Button) findViewById(R.id.PlayBackPickerSwtich)
                : (Button) findViewById(R.id.LscpPlayBackPickerSwtich);
        playButton = isPortrait ? (Button) findViewById(R.id.PlayBackStart)
                : (Button) findViewById(R.id.LscpPlayBackStart);
        progressSeek = isPortrait ? (SeekBar) findViewById(R.id.seek)
                : (SeekBar) findViewById(R.id.Lscpseek);
        playImage.setImageDrawable(drawable);
        currentTimeText.setText(timeText);
        progressSeek.setSecondaryProgress(progressSecond);
        progressSeek.setProgress(progressValue);
        playButton.setBackgroundDrawable(playBackground);
        pickerSwitchButton.setBackgroundDrawable(pickerBackground);
        if (pickerEnabled) {
            pickerSwitchButton.setOnClickListener(pickerClickListener);
            if (seekEnabled) {
                playButton.setOnClickListener(playClickListener);
                progressSeek.setOnSeekBarChangeListener(seekBarListener);
            }
        }
        // Landscape controls are drawn partly transparent at alpha 150 of 255, and portrait
        // restores 255.
        if (!isPortrait) {
            ((RelativeLayout) findViewById(R.id.LscpPlayBackButBox)).getBackground().setAlpha(150);
            pickerSwitchButton.getBackground().setAlpha(150);
            ((TextView) findViewById(R.id.LscpPlayBackButtonBar)).getBackground().setAlpha(150);
            progressSeek.getProgressDrawable().setAlpha(150);
            playButton.getBackground().setAlpha(150);
        } else {
            ((RelativeLayout) findViewById(R.id.LscpPlayBackButBox)).getBackground().setAlpha(255);
            pickerSwitchButton.getBackground().setAlpha(255);
            ((TextView) findViewById(R.id.LscpPlayBackButtonBar)).getBackground().setAlpha(255);
            progressSeek.getProgressDrawable().setAlpha(255);
            playButton.getBackground().setAlpha(255);
        }
    }

    /**
     * Builds the portrait widget set, then stops with a message without mounted storage or enough
     * free space. Otherwise it reads the recorder address and login from the launching intent,
     * connects to learn the channel count and opens SelectPickerController for a result with that
     * count. A connection IOException is only printed, and channelCount then takes whatever
     * channelTotal holds.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.playbackcontroller);
        message = new Message();
        landscapeLayout = (RelativeLayout) findViewById(R.id.LscpPlayBack);
        portraitLayout = (RelativeLayout) findViewById(R.id.PrtrPlayBack);
        playImage = (ImageView) findViewById(R.id.PlayBackImage);
        currentTimeText = (TextView) findViewById(R.id.PlayBackCurrentTime);
        exitButton = (Button) findViewById(R.id.PlayBackExitBtn);
        pickerSwitchButton = (Button) findViewById(R.id.PlayBackPickerSwtich);
        playButton = (Button) findViewById(R.id.PlayBackStart);
        progressSeek = (SeekBar) findViewById(R.id.seek);
        exitButton.setOnClickListener(exitClickListener);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(storageDir.getPath());
            long blockSize = statFs.getBlockSize();
            // Free space is counted in MB less 160 and must reach 600, so 760 MB free are needed;
            // e.g. 700 MB gives 540 and the picker is disabled.
            if (statFs.getAvailableBlocks() * blockSize / 1024L / 1024L - 160L < 600L) {
                pickerSwitchButton.setBackgroundResource(R.drawable.date_un);
                message.what = 0;
                message.obj = " Data cannot be downloaded because hard disk space is less than 600MB! ";
                uiHandler.sendMessage(message);
            } else {
                pickerEnabled = true;
                Bundle extras = getIntent().getExtras();
                SocketClient socketClient = new SocketClient();
                ip = extras.getString("IP");
                port = extras.getInt("Port");
                id = extras.getString("ID");
                password = extras.getString("PW");
                // The host name is resolved before prepare, and the resolved ip is the one later
                // requests use.
                ip = SocketClient.resolveHost(ip);
                try {
                    playbackEngine.prepare(socketClient, ip, port);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                channelCount = playbackEngine.channelTotal;
                startTime = 0L;
                seekTime = 0L;
                endTime = 0L;
                unvisibleDrawable = getResources().getDrawable(R.drawable.unvisable);
                disableDrawable = getResources().getDrawable(R.drawable.disable);
                failedDrawable = getResources().getDrawable(R.drawable.failed);
                videoLossDrawable = getResources().getDrawable(R.drawable.videoloss);
                playUpDrawable = getResources().getDrawable(R.drawable.play_up);
                pauseUpDrawable = getResources().getDrawable(R.drawable.pause_up);
                pickerIntent.setClass(this, SelectPickerController.class);
                pickerIntent.putExtra("NumOfChannel", channelCount);
                startActivityForResult(pickerIntent, 0);
                pickerSwitchButton.setOnClickListener(pickerClickListener);
                Drawable drawable = getResources().getDrawable(R.drawable.slider);
                drawable.setAlpha(150);
                ((SeekBar) findViewById(R.id.seek)).setThumb(drawable);
                ((SeekBar) findViewById(R.id.Lscpseek)).setThumb(drawable);
            }
        } else {
            pickerSwitchButton.setBackgroundResource(R.drawable.date_un);
            message.what = 0;
            message.obj = "  No SD CARD!  ";
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        // The back key on its first press stops and cleans up instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            stopAndClean();
        } else {
            // Every other key, and repeated back events, keep the default handling.
            handled = super.onKeyDown(keyCode, keyEvent);
        }
        return handled;
    }

    /**
     * Leaving the app after a picker result stops playback and removes the download; before the
     * first result pickerFinished is still true and nothing happens.
     */
    @Override
    public void onUserLeaveHint() {
        if (!pickerFinished) {
            stopAndClean();
        }
    }

}
