/*
 * Runs a live camera viewer screen. A background thread started in onCreate connects to the host
 * given in the intent extras, reads a block of per-channel settings, opens a stream, and then
 * polls frames for the one or four channels on screen, posting each result to uiHandler. The UI
 * thread keeps two parallel layouts, one for portrait and one for landscape. updateOrientation
 * picks the set and bindViews points the shared view fields at it, so the two must run in that
 * order. Fields such as currentChannel, currentScreenSize, skipDelay, connected and stopRequested
 * are written by click and touch handlers and read by the stream thread on each pass. Horizontal
 * swipes step through channels in single-screen view, and short taps start a background task.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veltazo.j2cmodel.J2C_codec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Ishow extends Activity implements HeaderProvider {
	
	/**
	 * Static, so the drawable copied into the single-screen image by onChannelSelected is shared
	 * by every instance of this activity.
	 */
	static Drawable singleImageDrawable;
	static Bitmap frameBitmap;
	
	/**
	 * Set from the "IP" extra in onCreate and then replaced by SocketClient.resolveHost's result
	 * before any connection is made.
	 */
	String ip;
	int port;
	String loginId;
	String password;
	/**
	 * Holds StreamType.PDA_STREAM's code after the first open succeeds, or NOMO_STREAM's code when
	 * only the alternate open succeeds; streamLoop picks the frame reader from it.
	 */
	int streamType;
	/**
	 * Its channelMask and activeMask bits decide whether PTZ is offered for a channel; streamLoop
	 * sets this to null once it stops.
	 */
	CommandSender channelInfo = new CommandSender();
	/**
	 * Filled by connectAndGetConfig with 32 per-channel records, whose count and index bytes
	 * streamLoop reads to build channelMask.
	 */
	BufferSet                       deviceConfig  = new BufferSet();
	J2C_codec       codec         = new J2C_codec();
	SocketClient    connection    = new SocketClient();
	
	/**
	 * Set by closeActivity; streamLoop checks it at the top of each pass and again after a connect
	 * attempt, then cleans up and returns.
	 */
	boolean stopRequested;
	boolean streamFinished;
	/**
	 * When set, streamLoop waits one second per pass, drops any open connection and makes no new
	 * connection attempt.
	 */
	boolean streamPaused;
	/**
	 * Goes true only after a stream opens, and false on a failed frame read or a pause; several UI
	 * paths use it to decide whether the split switch may be clicked.
	 */
	boolean connected;
	
	/**
	 * Slots 0 to 3 are the four-screen tiles and slot 4 is the single-screen image; labels follow
	 * the same indexing.
	 */
	ImageView[]     screenViews   = new ImageView[5];
	TextView[]      screenLabels  = new TextView[5];
	/**
	 * Has 32 slots, but onCreate and updatePageButtons fill at most the first 16, one button per
	 * channel on the current page.
	 */
	public Button[] channelButtons = new Button[32];
	ToggleButton    chNumSwitch;
	ToggleButton    cameraSwitch;
	ToggleButton    ptzSwitch;
	ToggleButton    snapshotButton;
	
	private Button previousPageButton;
	private Button nextPageButton;
	
	Button   presetButton;
	Spinner  presetSpinner;
	Button   presetExitButton;
	Button   presetGoButton;
	Button   speedDownButton;
	TextView speedText;
	Button   speedUpButton;
	TextView bottomBar;
	
	/**
	 * One buffer per tile, each 307254 bytes: streamLoop writes the 54-byte header at the start
	 * and the decoded frame after it, so a decoded frame must fit in the remaining 307200 bytes.
	 */
	byte[][] frameBuffers = new byte[4][307254];  
	byte[]   frameData;
	
	int presetIndex = 0;
	
	int channelCount = 0;
	/**
	 * Zero-based channel index over all pages; page number is currentChannel / 16 and the button
	 * slot on the page is currentChannel % 16.
	 */
	int currentChannel = 0;
	int selectedIndex=0;

	/**
	 * Zero-based page of 16 channel buttons; the last page is (channelCount - 1) / 16, so 20
	 * channels give pages 0 and 1.
	 */
	int currentPage = 0;
	/**
	 * Stays null until streamLoop opens a stream; the frame loop unboxes it only after connected
	 * is true.
	 */
	Long channelMask;
	/**
	 * Per-tile status written by streamLoop: 2 when the channel bit is clear, 3 on video loss, 4
	 * for oversized frames, 5 after a failed read, 6 on a swipe pass, otherwise the codec's video
	 * status.
	 */
	int[] channelStatus = new int[4];
	int lastPlayedIndex = 0;
	
	/**
	 * Passed as the active flag when showControlsIfHidden reopens the channel panel;
	 * togglePtzConnection clears it.
	 */
	boolean channelPanelOpen = true;
	boolean singleView = false;
	boolean ptzPanelOpen = false;
	boolean presetMode = false;
	boolean skipDelay = false;
	
	/**
	 * currentScreenSize is always one of these two values and is used as a divisor to round a
	 * channel down to the first channel of its group.
	 */
	int singleScreenSize = 1;
	int fourScreenSize   = 4;
	int currentScreenSize = fourScreenSize;
	
	boolean ptzConnected = false;
	boolean portraitMode = true;
	
	/**
	 * Together with modeActive, the last panel state; onConfigurationChanged replays it through
	 * updateControls after rotation.
	 */
	ControlButtonType currentMode = ControlButtonType.CHANNEL_BTN; 
	boolean modeActive = true;
	/**
	 * Restarted when the screen turns to landscape and by resetIdleTimer.
	 */
	long lastInteractionTime = 0L;
	/**
	 * Built once in onCreate: the disable image with "Loading..." drawn over it.
	 */
	Bitmap loadingBitmap;
	
	RelativeLayout prtrLiveBox;
	RelativeLayout prtrChannelBox;
	RelativeLayout prtrSingleScreenBox;
	RelativeLayout prtr4ScreenBox;
	RelativeLayout prtrPtzBox;
	RelativeLayout prtrPtzControlBox;
	RelativeLayout prtrPresetBox;
	RelativeLayout currentScreenBox;
	RelativeLayout lscpLiveBox;
	RelativeLayout lscpSingleScreenBox;
	RelativeLayout lscpFourScreenBox;
	RelativeLayout lscpControlBox;
	RelativeLayout lscpPtzBox;
	RelativeLayout lscpChannelBox;
	RelativeLayout lscpPtzPresetBox;
	
	int frameResult = 0;
	/**
	 * Per tile, the last frame number reported by the codec; passed back to the frame reader on
	 * the next read for that tile.
	 */
	int[] frameLastNumbers = new int[]{0, 0, 0, 0};
	int lastFrameFlag = 0;
	boolean frameFlag = false;
	/**
	 * Per-tile decoder reset flags; all start true and are set to true again whenever the visible
	 * channel group changes.
	 */
	boolean[] resetCodecFlags = new boolean[]{true, true, true, true};
	
	private Drawable pageDownDrawable;
	private Drawable pageUpDrawable;
	private Drawable pageUpUnDrawable;
	private Drawable chDownDrawable;
	private Drawable chUpDrawable;
	private Drawable ptzUpDrawable;
	private Drawable pageDownUnDrawable;
	private Drawable speedDownUnDrawable;
	private Drawable fourChUpDrawable;
	Drawable oneChUpDrawable;
	private Drawable ptzUnDrawable;
	private Drawable speedUpUnDrawable;
	private Drawable ptzDownDrawable;
	private Drawable buttonDownDrawable;
	Drawable videoLossDrawable;
	Drawable unvisibleDrawable;
	Drawable disableDrawable;
	Drawable failedDrawable;
	
	/**
	 * Set by onChannelSelected after the single view changes.
	 */
	boolean overlayChanged;
	int retryCount;
	int errorCount;
	/**
	 * Receives the status and per-tile messages that streamLoop posts from its background thread.
	 */
	StatusHandler uiHandler = new StatusHandler(this);
	Handler hideHandler = new Handler();
	/**
	 * Queued on hideHandler one second after a turn to landscape; updateOrientation removes any
	 * pending copy first.
	 */
	Runnable hideRunnable = new LiveViewHideControlsTask(this);
	
	public Ishow() {
		this.retryCount = 0;
		this.idleCount = 0;
		this.errorCount = 0;
		this.overlayChanged = false;
		this.lastChannelGroup = 0;
	}
	
	/**
	 * Each listener is built in a field initializer with a reference to this activity, before
	 * onCreate runs; bindViews and onCreate attach them to the buttons.
	 */
	private View.OnClickListener cameraSwitchListener = new LiveViewChannelButtonClickListener(this);
	private View.OnClickListener chNumSwitchListener = new SplitScreenClickListener(this);
	private View.OnClickListener ptzSwitchListener = new PtzClickListener(this);
	private View.OnClickListener snapshotListener = new SnapshotClickListener(this);
	private View.OnClickListener presetListener = new PresetClickListener(this);
	private View.OnClickListener presetExitListener = new PtzModeClickListener(this);
	private View.OnClickListener presetGoListener = new PtzCommandClickListener(this);
	private View.OnClickListener exitListener = new LiveViewExitClickListener(this);
	private View.OnClickListener speedUpListener = new LiveViewSpeedUpClickListener(this);
	private View.OnClickListener speedDownListener = new LiveViewSpeedDownClickListener(this);
	private AdapterView.OnItemSelectedListener presetSelectListener = new LiveViewItemSelectedListener(this);
	
	// Returns the quadrant (0..3) of the given point inside the rectangle, or 4 when it lies outside
	public static int getQuadrant(int left, int right, int top, int bottom, int x, int y) {
		// With left 0, right 320, top 0 and bottom 480, the centre is (160, 240): point (100, 100)
		// gives 0, (100, 300) gives 1, (200, 100) gives 2 and (200, 300) gives 3.
		int centerX = (left + right) / 2;
		int centerY = (top + bottom) / 2;
		// All comparisons are strict, so a point on an edge or on either centre line, such as x ==
		// 160 here, falls through to 4.
		if (left < x && x < centerX) {
			if (top < y && y < centerY) {
				return 0;
			}
			if (bottom > y && y > centerY) {
				return 1;
			}
		} else if (right > x && x > centerX) {
			if (top < y && y < centerY) {
				return 2;
			}
			if (bottom > y && y > centerY) {
				return 3;
			}
		}
		return 4;
	}
	
	/**
	 * Binds the shared view fields to the portrait or landscape ids according to portraitMode, so
	 * updateOrientation must run first; it then reattaches listeners, rebuilds the preset spinner
	 * and refreshes button states.
	 */
	private void bindViews() {
        this.screenViews[0] = portraitMode ? (ImageView)findViewById(R.id.Prtr4Image01) : (ImageView)findViewById(R.id.Lscp4Image01);
        this.screenViews[1] = portraitMode ? (ImageView)findViewById(R.id.Prtr4Image02) : (ImageView)findViewById(R.id.Lscp4Image02);
        this.screenViews[2] = portraitMode ? (ImageView)findViewById(R.id.Prtr4Image03) : (ImageView)findViewById(R.id.Lscp4Image03);
        this.screenViews[3] = portraitMode ? (ImageView)findViewById(R.id.Prtr4Image04) : (ImageView)findViewById(R.id.Lscp4Image04);
        this.screenViews[4] = portraitMode ? (ImageView)findViewById(R.id.PrtrSingleImage) : (ImageView)findViewById(R.id.LscpSingleImage);
        this.cameraSwitch = portraitMode ? (ToggleButton)findViewById(R.id.PrtrCameraSwtich) : (ToggleButton)findViewById(R.id.LscpCameraSwtich);
        this.chNumSwitch = portraitMode ? (ToggleButton)findViewById(R.id.PrtrChNumSwtich) : (ToggleButton)findViewById(R.id.LscpChNumSwtich);
        this.ptzSwitch = portraitMode ? (ToggleButton)findViewById(R.id.PrtrPtzSwtich) : (ToggleButton)findViewById(R.id.LscpPtzSwtich);
        this.snapshotButton = portraitMode ? (ToggleButton)findViewById(R.id.PrtrSnapshot) : (ToggleButton)findViewById(R.id.LscpSnapshot);
        this.nextPageButton = portraitMode ? (Button)findViewById(R.id.PrtrNextPage) : (Button)findViewById(R.id.LscpNextPage);
        this.previousPageButton = portraitMode ? (Button)findViewById(R.id.PrtrPreviousPage) : (Button)findViewById(R.id.LscpPreviousPage);
        this.presetButton = portraitMode ? (Button)findViewById(R.id.PrtrPresetBtn) : (Button)findViewById(R.id.LscpPresetBtn);
        this.presetExitButton = portraitMode ? (Button)findViewById(R.id.PrtrPresetExitBtn) : (Button)findViewById(R.id.LscpPresetExitBtn);
        this.presetGoButton = portraitMode ? (Button)findViewById(R.id.PrtrPresetGoBtn) : (Button)findViewById(R.id.LscpPresetGoBtn);
        this.speedDownButton = portraitMode ? (Button)findViewById(R.id.PrtrSpeedDownBtn) : (Button)findViewById(R.id.LscpSpeedDownBtn);
        this.speedUpButton = portraitMode ? (Button)findViewById(R.id.PrtrSpeedUpBtn) : (Button)findViewById(R.id.LscpSpeedUpBtn);
        // The tile labels are always taken from the portrait layout, whichever orientation is
        // active.
        this.screenLabels[0] = (TextView)findViewById(R.id.Prtr4Cam01Txt);
        this.screenLabels[1] = (TextView)findViewById(R.id.Prtr4Cam02Txt);
        this.screenLabels[2] = (TextView)findViewById(R.id.Prtr4Cam03Txt);
        this.screenLabels[3] = (TextView)findViewById(R.id.Prtr4Cam04Txt);
        this.screenLabels[4] = (TextView)findViewById(R.id.PrtrSingleCamTxt);
        this.speedText = portraitMode ? (TextView)findViewById(R.id.PrtrSpeedBtn) : (TextView)findViewById(R.id.LscpSpeedBtn);
        this.cameraSwitch.setOnClickListener(this.cameraSwitchListener);
        this.chNumSwitch.setOnClickListener(this.chNumSwitchListener);
        this.ptzSwitch.setOnClickListener(this.ptzSwitchListener);
        this.snapshotButton.setOnClickListener(this.snapshotListener);
        this.presetButton.setOnClickListener(this.presetListener);
        this.presetExitButton.setOnClickListener(this.presetExitListener);
        this.presetGoButton.setOnClickListener(this.presetGoListener);
        this.speedDownButton.setOnClickListener(this.speedDownListener);
        this.speedUpButton.setOnClickListener(this.speedUpListener);
        this.presetSpinner = portraitMode ? (Spinner)findViewById(R.id.PrtrPtzPresetSpinner) : (Spinner)findViewById(R.id.LscpPtzPresetSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ptz_preset_array, R.layout.spinnerstyle);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        this.presetSpinner.setAdapter(adapter);
        this.presetSpinner.setOnItemSelectedListener(this.presetSelectListener);
        // Restores the saved preset index so a rotation keeps the spinner's selection.
        this.presetSpinner.setSelection(this.presetIndex);
        this.fixButtonAlpha();
        this.updatePageButtons();
        // The twelve PTZ buttons are looked up by consecutive resource ids from the left-up
        // button, with one id skipped before the ninth: from start S, k = 0..7 read S..S+7 and k =
        // 8..11 read S+9..S+12.
        int ptzButtonId = portraitMode ? R.id.PrtrLeftUpBtn : R.id.LscpLeftUpBtn;
        Button[] ptzButtons = new Button[12];
        int k = 0;
        while (k < 12) {
            if (k == 8) {
                ++ptzButtonId;
            }
            ptzButtons[k] = (Button)this.findViewById(ptzButtonId);
            ++ptzButtonId;
            ++k;
        }
        int l = 0;
        while (l < 12) {
            // Each listener gets the button's position 0..11, not its resource id.
            ptzButtons[l].setOnClickListener(new LiveViewPtzClickListener(this, l));
            ++l;
        }
        this.updateSpeedButtons();
    }
	/**
	 * Landscape only: sets the control buttons' backgrounds back to full opacity (255); it runs
	 * after binding and after every landscape panel change.
	 */
	private void fixButtonAlpha() {
		if(this.portraitMode) return;
		cameraSwitch.getBackground().setAlpha(255);	
		this.chNumSwitch.getBackground().setAlpha(255);
		this.ptzSwitch.getBackground().setAlpha(255);
	    this.presetButton.getBackground().setAlpha(255);
		this.presetExitButton.getBackground().setAlpha(255);
		this.presetGoButton.getBackground().setAlpha(255);
		this.speedDownButton.getBackground().setAlpha(255);
	    this.speedUpButton.getBackground().setAlpha(255);
	    return;
	}

	/**
	 * Labels up to 16 buttons with consecutive numbers; callers pass 1 + 16 * currentPage, so page
	 * 1 shows 17 to 32.
	 */
	private void updateChannelNumbers(int startChannel) {

		for (int i = 0; i < this.channelCount && i < 16; i++) {
			String txt = String.valueOf(startChannel + i);
			channelButtons[i].setText(txt);
		}
	}

	/**
	 * Clears every button's highlight, then highlights the currentScreenSize buttons of the
	 * channel's group, but only while the current page holds currentChannel.
	 */
	private void highlightChannel(int channel) {

		for (int i = 0; i < this.channelCount && i < 16; i++) {
			channelButtons[i].setBackgroundColor(Color.TRANSPARENT);
			if (!this.portraitMode) {
				channelButtons[i].setBackgroundResource(0);
			}
			channelButtons[i].setTextColor(Color.rgb(180, 180, 180));
		}
		// Rounds the slot down to its group start: channel 22 in four-screen view gives 22 % 16 =
		// 6, 6 / 4 = 1, 1 * 4 = 4, so buttons 4 to 7 are lit.
		int mod = channel % 16 / this.currentScreenSize
				* this.currentScreenSize;
		for (int i = 0; i < this.currentScreenSize; i++) {
			if (i >= this.channelCount)
				break;
			if (this.currentPage != this.currentChannel / 16)
				break;
			// This also moves currentChannel to the start of that group on the current page; with
			// page 1 and channel 22 it becomes 16 + 4 = 20.
			this.currentChannel = this.currentPage * 16 + mod;
			channelButtons[mod + i].setBackgroundDrawable(this.buttonDownDrawable);
			if (!portraitMode) {
				channelButtons[mod + i].getBackground().setAlpha(255);
			}
			channelButtons[mod + i].setTextColor(Color.rgb(53, 184, 251));
		}

	}
	
	/**
	 * Opens a socket, sends a fixed GET_CONFIG command and reads a 16-byte reply whose second
	 * space-separated token is the payload length. Returns 1002 when the payload contains "OK",
	 * 1007 when it does not, 1003 when fewer than 16 reply bytes arrive and -1 when the socket
	 * cannot be created or connected. The connection is closed on every returned path.
	 */
	private int connectAndGetConfig(String host, int port) throws IOException {
	    int result;
	    byte[] response = new byte[20];
	    byte[] config = new byte[12000];
	    if (this.connection.createSocket()) {
	        int bytesRead;
	        boolean success;
	        if (this.connection.connect(host, port)) {
	            Socket socket = (Socket)this.connection.getMessage().obj;
	            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
	            String cmd = "NEMO 10         GET_CONFIG";
	            out.write(cmd.getBytes());
	            DataInputStream in = new DataInputStream(socket.getInputStream());
	            if (in.read(response, 0, 16) == 16) {
	                String responseStr = new String(response, 0, 16);
	                String[] parts = responseStr.split(" ");
	                int configSize = 0;
	                if (parts.length >= 2) {
	                    // A second token that is not a number makes Integer.parseInt throw
	                    // NumberFormatException, which leaves this method unhandled.
	                    configSize = Integer.parseInt(parts[1]);
	                }
	                bytesRead = 0;
	                success = true;
	                // A negative length or one above 12000 is treated as empty, so the "OK" check
	                // then fails and the method returns 1007.
	                if (configSize < 0 || configSize > config.length) {
	                    configSize = 0;
	                    success = false;
	                }
	                while (bytesRead < configSize) {
	                    int count = in.read(config, bytesRead, configSize - bytesRead);
	                    // A read of 0 or -1 bytes ends the loop with success false, so a short
	                    // payload is rejected even if the bytes read so far contain "OK".
	                    if (count == 0 || -1 == count) {
	                        success = false;
	                        break;
	                    }
	                    bytesRead += count;
	                }
	                String configStr = new String(config, 0, configSize);
	                if (success && -1 != configStr.indexOf("OK")) {
	                    // The payload holds 32 records of 360 bytes each: record i has its 32 name
	                    // characters at 32 + i * 360, its count byte at 128 + i * 360 and its
	                    // index byte at 304 + i * 360. For i = 1 these are bytes 392..423, 488 and
	                    // 664; bytes past the payload length are still zero from allocation.
	                    int i = 0;
	                    while (i < 32) {
	                        this.deviceConfig.buffers[i] = new CharBuffers();
	                        int j = 0;
	                        while (j < 32) {
	                            this.deviceConfig.buffers[i].buffer32[j] = (char) config[j + 32 + i * 360];
	                            ++j;
	                        }
	                        this.deviceConfig.buffers[i].count = config[i * 360 + 128];
	                        this.deviceConfig.buffers[i].index = config[i * 360 + 304];
	                        ++i;
	                    }
	                    this.connection.close();
	                    result = 1002;
	                } else {
	                    this.connection.close();
	                    result = 1007;
	                }
	            } else {
	                this.connection.close();
	                result = 1003;
	            }
	        } else {
	            this.connection.close();
	            result = -1;
	        }
	    } else {
	        this.connection.close();
	        result = -1;
	    }
	    return result;
	}
	
	/**
	 * portrait selects the portrait boxes and mode picks the control panel. For most modes, active
	 * means the panel is opened; for SCREEN_SPLIT_BTN it means single-screen view.
	 */
	final void updateControls(boolean portrait, ControlButtonType mode, boolean active) {
	    if (portrait) {
	        switch (mode) {
	            case CHANNEL_BTN:
	                this.prtrPtzBox.setVisibility(View.GONE);
	                // Returning to the channel panel always hides the PTZ and preset boxes and
	                // resets the PTZ switch image.
	                this.ptzSwitch.setBackgroundResource(R.drawable.ptz_up);
	                this.prtrPresetBox.setVisibility(View.GONE);
	                if (active) {
	                    // An open PTZ connection is closed before returning to the channel panel.
	                    if (this.ptzConnected) {
	                        try {
	                            this.togglePtzConnection();
	                        }
	                        catch (IOException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    this.cameraSwitch.setBackgroundDrawable(this.chDownDrawable);
	                    this.prtrChannelBox.setVisibility(View.VISIBLE);
	                } else {
	                    this.cameraSwitch.setBackgroundDrawable(this.chUpDrawable);
	                    this.prtrChannelBox.setVisibility(View.GONE);
	                }
	                // Refreshes the PTZ switch and the channel highlight for the last played
	                // channel, then renumbers the page.
	                this.updateChannelControls(this.lastPlayedIndex);
	                this.updateChannelNumbers(1 + 16 * this.currentPage);
	                break;
	            case SCREEN_SPLIT_BTN:
	                if (active) {
	                    this.currentScreenSize = this.singleScreenSize;
	                    this.highlightChannel(this.currentChannel);
	                    this.prtr4ScreenBox.setVisibility(View.GONE);
	                    this.prtrSingleScreenBox.setVisibility(View.VISIBLE);
	                    if (this.connected) {
	                        this.chNumSwitch.setBackgroundDrawable(this.fourChUpDrawable);
	                    } else {
	                        this.chNumSwitch.setClickable(false);
	                    }
	                    // One bit per channel: channel 3 gives 8. The PTZ switch is enabled only
	                    // when this bit is set in both of channelInfo's masks; otherwise it keeps
	                    // its current state.
	                    long l = 1 << this.currentChannel;
	                    if (this.currentScreenSize == this.singleScreenSize && (this.channelInfo.channelMask & l) != 0 && (l & this.channelInfo.activeMask) != 0) {
	                        this.ptzSwitch.setBackgroundDrawable(this.ptzUpDrawable);
	                        this.ptzSwitch.setClickable(true);
	                        break;
	                    }
	                    break;
	                } else {
	                    this.currentScreenSize = this.fourScreenSize;
	                    this.highlightChannel(this.currentChannel);
	                    this.prtr4ScreenBox.setVisibility(View.VISIBLE);
	                    this.prtrSingleScreenBox.setVisibility(View.GONE);
	                    if (this.connected) {
	                        this.chNumSwitch.setBackgroundDrawable(this.oneChUpDrawable);
	                    } else {
	                        this.chNumSwitch.setClickable(false);
	                    }
	                    // Four-screen view never offers PTZ: the switch is disabled, both PTZ
	                    // boxes are hidden and any open PTZ connection is closed.
	                    this.ptzSwitch.setBackgroundDrawable(this.ptzUnDrawable);
	                    this.ptzSwitch.setClickable(false);
	                    this.prtrPtzBox.setVisibility(View.GONE);
	                    this.prtrPresetBox.setVisibility(View.GONE);
	                    if (!this.ptzConnected) break;
	                    try {
	                        this.togglePtzConnection();
	                    }
	                    catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                }
	            // Opening PTZ hides the channel panel and preset box and shows the current speed;
	            // closing it hides the PTZ box in both layouts.
	            case PTZ_BTN:
	                this.prtrChannelBox.setVisibility(View.GONE);
	                this.cameraSwitch.setBackgroundDrawable(this.chUpDrawable);
	                this.prtrPresetBox.setVisibility(View.GONE);
	                if (active) {
	                    this.ptzSwitch.setBackgroundDrawable(this.ptzDownDrawable);
	                    this.prtrPtzBox.setVisibility(View.VISIBLE);
	                    this.speedText.setText("Speed " + String.valueOf(this.speed));
	                } else {
	                    this.ptzSwitch.setBackgroundDrawable(this.ptzUpDrawable);
	                    this.prtrPtzBox.setVisibility(View.GONE);
	                    this.lscpPtzBox.setVisibility(View.GONE);
	                }
	                this.updateChannelControls(this.lastPlayedIndex);
	                break;
	            // The preset panel replaces the PTZ box while active, and the PTZ box returns when
	            // it is closed.
	            case PRESET_BTN:
	                this.ptzSwitch.setBackgroundResource(R.drawable.ptz_dw);
	                if (active) {
	                    this.prtrPtzBox.setVisibility(View.GONE);
	                    this.prtrPresetBox.setVisibility(View.VISIBLE);
	                } else {
	                    this.prtrPtzBox.setVisibility(View.VISIBLE);
	                    this.prtrPresetBox.setVisibility(View.GONE);
	                }
	                this.updateChannelControls(this.lastPlayedIndex);
	                break;
	            // Resets to the default screen: four tiles, channel panel open and PTZ disabled;
	            // onCreate uses this as the starting state.
	            case NORMAL_SCREEN:
	                this.lscpLiveBox.setVisibility(View.GONE);
	                this.prtrLiveBox.setVisibility(View.VISIBLE);
	                this.prtrSingleScreenBox.setVisibility(View.GONE);
	                this.prtrPtzBox.setVisibility(View.GONE);
	                this.prtrPresetBox.setVisibility(View.GONE);
	                this.prtr4ScreenBox.setVisibility(View.VISIBLE);
	                this.prtrChannelBox.setVisibility(View.VISIBLE);
	                this.cameraSwitch.setBackgroundDrawable(this.chDownDrawable);
	                this.ptzSwitch.setBackgroundDrawable(this.ptzUnDrawable);
	                this.ptzSwitch.setClickable(false);
	                break;
	        }
	    } else {
	        switch (mode) {
	            case CHANNEL_BTN:
	                this.lscpPtzBox.setVisibility(View.GONE);
	                this.ptzSwitch.setBackgroundResource(R.drawable.ptz_up);
	                this.lscpPtzPresetBox.setVisibility(View.GONE);
	                if (active) {
	                    if (this.ptzConnected) {
	                        try {
	                            this.togglePtzConnection();
	                        }
	                        catch (IOException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    this.cameraSwitch.setBackgroundDrawable(this.chDownDrawable);
	                    this.lscpChannelBox.setVisibility(View.VISIBLE);
	                } else {
	                    this.cameraSwitch.setBackgroundDrawable(this.chUpDrawable);
	                    this.lscpChannelBox.setVisibility(View.GONE);
	                }
	                this.updateChannelControls(this.lastPlayedIndex);
	                this.updateChannelNumbers(1 + 16 * this.currentPage);
	                break;
	            case SCREEN_SPLIT_BTN:
	                if (active) {
	                    this.currentScreenSize = this.singleScreenSize;
	                    this.highlightChannel(this.currentChannel);
	                    this.lscpFourScreenBox.setVisibility(View.GONE);
	                    this.lscpSingleScreenBox.setVisibility(View.VISIBLE);
	                    if (this.connected) {
	                        this.chNumSwitch.setBackgroundDrawable(this.fourChUpDrawable);
	                    } else {
	                        this.chNumSwitch.setClickable(false);
	                    }
	                    long l = 1 << this.currentChannel;
	                    if (this.currentScreenSize == this.singleScreenSize && (this.channelInfo.channelMask & l) != 0 && (l & this.channelInfo.activeMask) != 0) {
	                        this.ptzSwitch.setBackgroundDrawable(this.ptzUpDrawable);
	                        this.ptzSwitch.setClickable(true);
	                        break;
	                    }
	                    break;
	                } else {
	                    this.currentScreenSize = this.fourScreenSize;
	                    this.highlightChannel(this.currentChannel);
	                    this.lscpFourScreenBox.setVisibility(View.VISIBLE);
	                    this.lscpSingleScreenBox.setVisibility(View.GONE);
	                    if (this.connected) {
	                        this.chNumSwitch.setBackgroundDrawable(this.oneChUpDrawable);
	                    } else {
	                        this.chNumSwitch.setClickable(false);
	                    }
	                    this.ptzSwitch.setBackgroundDrawable(this.ptzUnDrawable);
	                    this.ptzSwitch.setClickable(false);
	                    this.lscpPtzBox.setVisibility(View.GONE);
	                    this.lscpPtzPresetBox.setVisibility(View.GONE);
	                    if (!this.ptzConnected) break;
	                    try {
	                        this.togglePtzConnection();
	                    }
	                    catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                }
	            case PTZ_BTN:
	                this.lscpChannelBox.setVisibility(View.GONE);
	                // This landscape branch sets the channel switch image from the resource rather
	                // than the cached chUpDrawable.
	                this.cameraSwitch.setBackgroundResource(R.drawable.ch_up);
	                this.lscpPtzPresetBox.setVisibility(View.GONE);
	                if (active) {
	                    this.ptzSwitch.setBackgroundDrawable(this.ptzDownDrawable);
	                    this.lscpPtzBox.setVisibility(View.VISIBLE);
	                    this.speedText.setText("Speed " + String.valueOf(this.speed));
	                } else {
	                    this.ptzSwitch.setBackgroundDrawable(this.ptzUpDrawable);
	                    this.lscpPtzBox.setVisibility(View.GONE);
	                    this.prtrPtzBox.setVisibility(View.GONE);
	                }
	                this.updateChannelControls(this.lastPlayedIndex);
	                break;
	            // In landscape the preset box replaces the whole control box instead of only the
	            // PTZ box.
	            case PRESET_BTN:
	                this.lscpChannelBox.setVisibility(View.GONE);
	                this.cameraSwitch.setBackgroundResource(R.drawable.ch_up);
	                this.ptzSwitch.setBackgroundResource(R.drawable.ptz_dw);
	                if (active) {
	                    this.lscpControlBox.setVisibility(View.GONE);
	                    this.lscpPtzPresetBox.setVisibility(View.VISIBLE);
	                } else {
	                    this.lscpControlBox.setVisibility(View.VISIBLE);
	                    this.lscpPtzPresetBox.setVisibility(View.GONE);
	                }
	                this.updateChannelControls(this.lastPlayedIndex);
	                break;
	            case NORMAL_SCREEN:
	                this.prtrLiveBox.setVisibility(View.GONE);
	                this.lscpLiveBox.setVisibility(View.VISIBLE);
	                this.lscpSingleScreenBox.setVisibility(View.GONE);
	                this.lscpFourScreenBox.setVisibility(View.VISIBLE);
	                this.lscpControlBox.setVisibility(View.VISIBLE);
	                this.lscpPtzBox.setVisibility(View.GONE);
	                this.lscpPtzPresetBox.setVisibility(View.GONE);
	                this.lscpChannelBox.setVisibility(View.VISIBLE);
	                this.cameraSwitch.setBackgroundDrawable(this.chDownDrawable);
	                this.ptzSwitch.setBackgroundDrawable(this.ptzUnDrawable);
	                this.ptzSwitch.setClickable(false);
	                break;
	        }
	        // Runs after every landscape case, because the backgrounds set above need their
	        // opacity restored.
	        this.fixButtonAlpha();
	    }
	}
	
	/**
	 * Landscape starts the idle check one second after rotation, and the bottom bar is drawn at
	 * alpha 178 of 255. Any pending idle check is cancelled first, so only one is queued.
	 */
	private void updateOrientation() {
	    this.hideHandler.removeCallbacks(this.hideRunnable);
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        this.portraitMode = false;
	        this.prtrLiveBox.setVisibility(View.GONE);
	        this.lscpLiveBox.setVisibility(View.VISIBLE);
	        this.prtrSingleScreenBox.setVisibility(View.GONE);
	        this.prtr4ScreenBox.setVisibility(View.GONE);
	        // currentScreenBox always points at the four-screen box of the new orientation,
	        // whatever view was showing before.
	        this.currentScreenBox = this.lscpFourScreenBox;
	        this.bottomBar = (TextView)this.findViewById(R.id.LscpBottomBar);
	        this.bottomBar.getBackground().setAlpha(178);
	        // The idle interval is counted from the moment of rotation.
	        this.lastInteractionTime = System.currentTimeMillis();
	        this.hideHandler.postDelayed(this.hideRunnable, 1000);
	    } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	        this.portraitMode = true;
	        this.prtrLiveBox.setVisibility(View.VISIBLE);
	        this.lscpLiveBox.setVisibility(View.GONE);
	        this.lscpSingleScreenBox.setVisibility(View.GONE);
	        this.lscpFourScreenBox.setVisibility(View.GONE);
	        this.lscpChannelBox.setVisibility(View.GONE);
	        this.currentScreenBox = this.prtr4ScreenBox;
	    }
	    return;
	}
	
	/**
	 * Refreshes the idle time only in landscape and only once a double tap has set doubleTapped.
	 */
	final void resetIdleTimer() {
	    if (!this.portraitMode && this.doubleTapped) {
	        this.lastInteractionTime = System.currentTimeMillis();
	    }
	}
	
	/**
	 * In landscape, brings back the hidden control box (and reopens the channel panel according to
	 * channelPanelOpen) or, in preset mode, the preset box.
	 */
	private void showControlsIfHidden() {
	    if (!this.portraitMode) {
	        this.resetIdleTimer();
	        if (this.currentMode == ControlButtonType.PRESET_BTN) {
	            if (this.lscpPtzPresetBox.getVisibility() == View.GONE) {
	                this.lscpPtzPresetBox.setVisibility(View.VISIBLE);
	            }
	        } else if (this.lscpControlBox.getVisibility() == View.GONE) {
	            this.lscpControlBox.setVisibility(View.VISIBLE);
	            this.updateControls(this.portraitMode, ControlButtonType.CHANNEL_BTN, this.channelPanelOpen);
	        }
	    }
	}
	
	/**
	 * Speed 0 disables both speed buttons. Any other speed re-enables them, but only when the down
	 * button is not already clickable, which serves as the record of their current state.
	 */
	private void updateSpeedButtons() {
	    if (this.speed == 0) {
	        this.speedDownButton.setBackgroundDrawable(this.speedDownUnDrawable);
	        this.speedUpButton.setBackgroundDrawable(this.speedUpUnDrawable);
	        this.speedDownButton.setClickable(false);
	        this.speedUpButton.setClickable(false);
	    } else if (!this.speedDownButton.isClickable()) {
	        this.speedDownButton.setBackgroundResource(R.layout.ptz_speeddown_btn);
	        this.speedUpButton.setBackgroundResource(R.layout.ptz_speedup_btn);
	        this.speedDownButton.setClickable(true);
	        this.speedUpButton.setClickable(true);
	    }
	}
	
	/**
	 * Runs on the background thread until stopRequested is set. Each pass connects if needed,
	 * otherwise reads one frame for each visible tile and posts a message per tile to uiHandler.
	 * It closes and releases the network and codec objects on exit.
	 */
	public final void streamLoop() throws IOException, InterruptedException {
	    // Tracks the first channel of the visible group between passes; starting from
	    // currentChannel means a group start such as 4 for channel 5 resets the codec flags on the
	    // first pass.
	    int lastChannel = this.currentChannel;
	    while (!this.stopRequested) {
	        if (!this.connected && !this.streamPaused) {
	            // Message 1001 is posted before each connection attempt.
	            Message message = new Message();
	            message.what = 1001;
	            this.uiHandler.sendMessage(message);
	            if (this.connectAndGetConfig(this.ip, this.port) == 1002) {
	                int result = this.channelInfo.probeStream(this.connection, this.ip, this.port);
	                // channelCount comes from the probe even when the probe fails.
	                this.channelCount = this.channelInfo.channelCount;
	                if (result == 1002) {
	                    // A saved channel outside the new channel range falls back to channel 0.
	                    if (this.currentChannel < 0 || this.currentChannel >= this.channelCount) {
	                        this.currentChannel = 0;
	                    }
	                    // The primary stream open is tried first. If it fails, the connection is
	                    // closed and the alternate open is tried, which on success switches the
	                    // frame reader to the NOMO path.
	                    this.streamType = StreamType.PDA_STREAM.getCode();
	                    int openResult = this.channelInfo.openStream(this.connection, this.ip, this.port, this.loginId, this.password);
	                    if (openResult != 1002) {
	                        this.connection.close();
	                        openResult = this.channelInfo.openStreamAlt(this.connection, this.ip, this.port, this.loginId, this.password);
	                        if (openResult == 1002) {
	                            this.streamType = StreamType.NOMO_STREAM.getCode();
	                        } else {
	                            this.connection.close();
	                        }
	                    }
	                    if (openResult == 1002) {
	                        Message connectedMessage = new Message();
	                        connectedMessage.what = 2001;
	                        this.uiHandler.sendMessage(connectedMessage);
	                        this.connected = true;
	                        ((ToggleButton)this.findViewById(R.id.PrtrChNumSwtich)).setClickable(true);
	                        ((ToggleButton)this.findViewById(R.id.PrtrSnapshot)).setClickable(true);
	                        ((ToggleButton)this.findViewById(R.id.LscpChNumSwtich)).setClickable(true);
	                        ((ToggleButton)this.findViewById(R.id.LscpSnapshot)).setClickable(true);
	                        // A channel enters channelMask only when its config record has count 1
	                        // and index 1 and its bit is set in channelInfo.channelMask; if only
	                        // records 0 and 2 qualify, the mask is 5.
	                        long l = 0;
	                        int i = 0;
	                        while (i < 32) {
	                            if (this.deviceConfig.buffers[i].count == 1 && this.deviceConfig.buffers[i].index == 1 && (this.channelInfo.channelMask & 1 << i) != 0) {
	                                l = l | 1 << i;
	                            }
	                            ++i;
	                        }
	                        this.channelMask = l;
	                    } else {
	                        // Failure messages: 1004 when both opens fail, 1003 when the probe
	                        // fails and 1002 when the config step fails; these codes differ from
	                        // the return values they report.
	                        Message failMessage = new Message();
	                        failMessage.what = 1004;
	                        this.uiHandler.sendMessage(failMessage);
	                    }
	                } else {
	                    Message failMessage = new Message();
	                    failMessage.what = 1003;
	                    this.uiHandler.sendMessage(failMessage);
	                }
	            } else {
	                Message failMessage = new Message();
	                failMessage.what = 1002;
	                this.uiHandler.sendMessage(failMessage);
	            }
	        }
	        // Checked again so a stop requested during a slow connection attempt exits before any
	        // sleep.
	        if (this.stopRequested) break;
	        if (this.streamPaused) {
	            Thread.sleep(1000);
	            if (this.connected) {
	                this.connected = false;
	                this.connection.close();
	            }
	        }
	        // While disconnected, the loop retries every six seconds.
	        if (!this.connected) {
	            Thread.sleep(6000);
	            System.gc();
	            continue;
	        }
	        // Copies the screen size so a switch during the pass cannot change the tile loop's
	        // bound; in four-screen view channel 6 gives group start 4.
	        int screenSize = this.currentScreenSize;
	        int startChannel = this.currentChannel / this.currentScreenSize * this.currentScreenSize;
	        if (lastChannel != startChannel) {
	            int i = 0;
	            while (i < this.currentScreenSize) {
	                this.resetCodecFlags[i] = true;
	                ++i;
	            }
	            lastChannel = startChannel;
	        }
	        int screenIndex = 0;
	        while (screenIndex < screenSize) {
	            int i;
	            Message msg;
	            this.lastPlayedIndex = this.currentChannel;
	            // One message per tile per pass: what carries the screen size, arg1 the tile index
	            // and arg2 the channel.
	            msg = this.uiHandler.obtainMessage();
	            // A channel outside channelMask is not read; its tile just gets status 2.
	            if ((this.channelMask.longValue() & 1 << (i = startChannel + screenIndex)) == 0) {
	                this.channelStatus[screenIndex] = 2;
	            } else {
	                if (this.streamType == StreamType.NOMO_STREAM.getCode()) {
	                    this.frameResult = CommandSender.receiveFrame(this.connection, i, this.frameLastNumbers[screenIndex], this.lastFrameFlag, this.frameFlag, this.codec);
	                } else {
	                    this.frameResult = CommandSender.receiveFrameAlt(this.connection, i, this.frameLastNumbers[screenIndex], this.lastFrameFlag, this.frameFlag, this.codec);
	                }
	                // A positive result means a frame arrived. Audio frames update only the frame
	                // number, and the tile's status and buffer are left as they were.
	                if (this.frameResult > 0) {
	                    this.frameLastNumbers[screenIndex] = this.codec.getFramelastnumber();
	                    if (this.codec.getFrameType() != FrameType.AUDIO_FRAME.getCode()) {
	                        if (this.codec.getEventVideoLoss() > 0) {
	                            this.channelStatus[screenIndex] = 3;
	                        } else if (this.codec.getFrameWidth() > 1280 || this.codec.getFrameHeight() > 1024) {
	                            this.channelStatus[screenIndex] = 4;
	                        } else {
	                            this.frameData = this.codec.ncLive(this.resetCodecFlags[screenIndex], screenIndex);
	                            // The 54 header bytes go first and the decoded data follows at
	                            // offset 54 in the tile's buffer.
	                            System.arraycopy(header, 0, this.frameBuffers[screenIndex], 0, 54);
	                            System.arraycopy(this.frameData, 0, this.frameBuffers[screenIndex], 54, this.frameData.length);
	                            this.channelStatus[screenIndex] = this.codec.getnVideoStatus();
	                            this.resetCodecFlags[screenIndex] = this.codec.getbResetCodec();
	                        }
	                    }
	                } else if (this.frameResult == -1) {
	                    this.connected = false;
	                    this.channelStatus[screenIndex] = 5;
	                    msg.what = screenSize;
	                    msg.arg1 = screenIndex;
	                    msg.arg2 = i;
	                    this.uiHandler.sendMessage(msg);
	                    Thread.sleep(6000);
	                    break;
	                }
	                // In single-screen view an empty read waits 60 ms and restarts the pass
	                // without posting a message.
	                if (this.frameResult == 0 && screenSize == 1) {
	                    Thread.sleep(60L);
	                    break;
	                }
	            }
	            // A swipe sets skipDelay. This pass reports status 6, then pauses 200 ms before
	            // clearing the flag.
	            if (this.skipDelay) {
	                this.channelStatus[screenIndex] = 6;
	                msg.what = screenSize;
	                msg.arg1 = screenIndex;
	                msg.arg2 = i;
	                this.uiHandler.sendMessage(msg);
	                Thread.sleep(200);
	                this.skipDelay = false;
	            } else {
	                msg.what = screenSize;
	                msg.arg1 = screenIndex;
	                msg.arg2 = i;
	                this.uiHandler.sendMessage(msg);
	                Thread.sleep(10L);
	                // Tiles without status 1 wait an extra 60 ms, which slows polling of idle
	                // tiles.
	                if (this.channelStatus[screenIndex] != 1) {
	                    Thread.sleep(60L);
	                }
	            }
	            ++screenIndex;
	        }
	    }
	    // Signals that the loop has ended, closes both connections and drops the network and codec
	    // objects, so nothing may use them after a stop.
	    this.streamFinished = true;
	    this.connection.close();
	    this.codec.closeconnect();
	    this.channelInfo = null;
	    this.deviceConfig = null;
	    this.codec = null;
	    this.connection = null;
	    Thread.currentThread().interrupt();
	    System.gc();
	}
	
	/**
	 * PTZ is offered only in single-screen view for a channel whose bit is set in both of
	 * channelInfo's masks. The down image is shown while ptzPanelOpen is set.
	 */
	public final void updateChannelControls(int channel) {
	    // Channel 2 gives bit 4; the switch is clickable only when that bit is set in both masks
	    // and the view is single-screen.
	    long current = 1 << this.currentChannel;
	    if (this.currentScreenSize == this.singleScreenSize && (this.channelInfo.channelMask & current) != 0 && (current & this.channelInfo.activeMask) != 0) {
	        if (this.ptzPanelOpen) {
	            this.ptzSwitch.setBackgroundDrawable(this.ptzDownDrawable);
	        } else {
	            this.ptzSwitch.setBackgroundDrawable(this.ptzUpDrawable);
	        }
	        this.ptzSwitch.setClickable(true);
	    } else {
	        this.ptzSwitch.setBackgroundDrawable(this.ptzUnDrawable);
	        this.ptzSwitch.setClickable(false);
	    }
	    // Re-highlights the channel's group and counts the change as user activity.
	    this.highlightChannel(channel);
	    this.resetIdleTimer();
	}
	
	/**
	 * Rebinds up to 16 channel buttons for the current orientation, lights the first four as the
	 * default group and sets up paging when there are more than 16 channels.
	 */
	public final void updatePageButtons() {
	    this.firstChannelId = this.portraitMode ? R.id.PrtrCh01 : R.id.LscpCh01;
	    if (this.channelCount > 0) {
	        for (int i = 0; i < this.channelCount && i < 16; ++i) {
	            // Channel button ids are taken by counting down from the first channel's id, so
	            // button i has id Ch01 - i.
	            this.channelButtons[i] = (Button)this.findViewById(this.firstChannelId);
	            this.channelButtons[i].setBackgroundColor(Color.TRANSPARENT);
	            if (!this.portraitMode) {
	                this.channelButtons[i].setBackgroundResource(0);
	            }
	            this.channelButtons[i].setTextColor(Color.rgb(180, 180, 180));
	            this.firstChannelId--;
	        }
	        for (int i = 0; i < 4; ++i) {
	            this.channelButtons[i].setBackgroundDrawable(this.buttonDownDrawable);
	            this.channelButtons[i].setTextColor(Color.rgb(53, 184, 251));
	        }
	        for (int i = 0; i < this.channelCount && i < 16; ++i) {
	            // Each listener receives the button's slot on the page, 0..15, not a channel
	            // number.
	            this.channelButtons[i].setOnClickListener(new LiveViewChannelNumberClickListener(this, i));
	        }
	    }
	    // Paging buttons change only above 16 channels; with 20 channels the last page is (20 - 1)
	    // / 16 = 1.
	    if (this.channelCount > 16) {
	        this.previousPageButton.setBackgroundDrawable(this.pageUpDrawable);
	        this.nextPageButton.setBackgroundDrawable(this.pageDownDrawable);
	        this.previousPageButton.setOnClickListener(new LiveViewSelectFirstClickListener(this));
	        this.nextPageButton.setOnClickListener(new LiveViewSelectSecondClickListener(this));
	        if (this.currentPage == 0) {
	            this.previousPageButton.setClickable(false);
	            this.previousPageButton.setBackgroundDrawable(this.pageUpUnDrawable);
	        } else if (this.currentPage >= (this.channelCount - 1) / 16) {
	            this.nextPageButton.setClickable(false);
	            this.nextPageButton.setBackgroundDrawable(this.pageDownUnDrawable);
	        }
	    }
	}
	
	/**
	 * On rotation, copies the current images into the other orientation's views, then switches
	 * layouts and replays the split and panel state. The copy must come first, while portraitMode
	 * and screenViews still describe the old orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (this.singleView) {
	        if (this.portraitMode) {
	            ((ImageView)this.findViewById(R.id.LscpSingleImage)).setImageDrawable(this.screenViews[4].getDrawable());
	        } else {
	            ((ImageView)this.findViewById(R.id.PrtrSingleImage)).setImageDrawable(this.screenViews[4].getDrawable());
	        }
	    } else if (!this.singleView) {
	        if (this.portraitMode) {
	            ((ImageView)this.findViewById(R.id.Lscp4Image01)).setImageDrawable(this.screenViews[0].getDrawable());
	            ((ImageView)this.findViewById(R.id.Lscp4Image02)).setImageDrawable(this.screenViews[1].getDrawable());
	            ((ImageView)this.findViewById(R.id.Lscp4Image03)).setImageDrawable(this.screenViews[2].getDrawable());
	            ((ImageView)this.findViewById(R.id.Lscp4Image04)).setImageDrawable(this.screenViews[3].getDrawable());
	        } else {
	            ((ImageView)this.findViewById(R.id.Prtr4Image01)).setImageDrawable(this.screenViews[0].getDrawable());
	            ((ImageView)this.findViewById(R.id.Prtr4Image02)).setImageDrawable(this.screenViews[1].getDrawable());
	            ((ImageView)this.findViewById(R.id.Prtr4Image03)).setImageDrawable(this.screenViews[2].getDrawable());
	            ((ImageView)this.findViewById(R.id.Prtr4Image04)).setImageDrawable(this.screenViews[3].getDrawable());
	        }
	    }
	    // updateOrientation flips portraitMode before bindViews rebinds, so the two calls must
	    // stay in this order.
	    this.updateOrientation();
	    this.bindViews();
	    // The split state is replayed before the current mode, so the PTZ panel is shown only
	    // after single-screen view has been restored.
	    this.updateControls(this.portraitMode, ControlButtonType.SCREEN_SPLIT_BTN, this.singleView);
	    this.updateControls(this.portraitMode, this.currentMode, this.modeActive);
	    this.showControlsIfHidden();
	}
	
	/**
	 * Toggles between single and four-screen view for the tapped tile; channel is the tile index
	 * added to currentChannel, so group start 4 and tile 2 select channel 6.
	 */
	public final void onChannelSelected(int channel) {
		this.singleView = !this.singleView;
		this.currentChannel += channel;
		this.updateChannelControls(this.currentChannel);
		this.lastPlayedIndex = this.currentChannel;
		this.overlayChanged = true;
		if (this.singleView) {
			// The single view takes the tile's label and current image at once, before the stream
			// thread delivers a new frame.
			this.screenLabels[4].setText(this.screenLabels[channel].getText());
			singleImageDrawable = this.screenViews[channel].getDrawable();
			this.screenViews[4].setImageDrawable(singleImageDrawable);
		}
		if (this.singleView) {
			this.updateControls(this.portraitMode,
					ControlButtonType.SCREEN_SPLIT_BTN, this.singleView);
		}
		// Leaving single view while PTZ or presets were active returns the saved mode to the
		// channel panel, so a later rotation does not reopen PTZ.
		if (!this.singleView && (this.currentMode == ControlButtonType.PTZ_BTN || this.currentMode == ControlButtonType.PRESET_BTN)) {
			this.currentMode = ControlButtonType.CHANNEL_BTN;
			this.ptzPanelOpen = false;
			this.modeActive = false;
		}
	}
	
	public final void closeActivity() {
		// Set before finish so streamLoop stops at its next check.
		this.stopRequested = true;
		this.finish();
	}
	
	/**
	 * Side 0 moves back one page and any other value moves forward one page. The same 16 buttons
	 * serve every page, so the slots of currentChannel's group are unlit when its page is left and
	 * lit again when that page returns.
	 */
	public final void changePage(int side) {
		if (side == 0) {
			this.currentPage--;
			if (this.currentPage <= 0) {
				this.previousPageButton.setClickable(false);
				previousPageButton.setBackgroundDrawable(pageUpUnDrawable);
			}
			this.nextPageButton.setClickable(true);
			nextPageButton.setBackgroundDrawable(pageDownDrawable);
			// With currentChannel 18 in four-screen view, moving from page 1 to page 0 gives 18 /
			// 16 = 1, which differs from 0, so slots 0 to 3 (18 % 16 = 2, 2 / 4 * 4 = 0) are
			// unlit.
			if (this.currentChannel / 16 != this.currentPage) {
				for (int i = 0; i < this.currentScreenSize; i++) {
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setBackgroundColor(Color.BLACK);
					if (!portraitMode) {
						channelButtons[this.currentChannel % 16
								/ this.currentScreenSize * this.currentScreenSize
								+ i].setBackgroundResource(0);
					}
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setTextColor(Color.rgb(180, 180, 180));
				}
			} else if (this.currentChannel / 16 == this.currentPage) {

				for (int i = 0; i < this.currentScreenSize; i++) {
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setBackgroundDrawable(this.buttonDownDrawable);
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setTextColor(Color.rgb(53, 184, 251));
				}
			}
			updateChannelNumbers(this.currentPage * 16 + 1);
			resetIdleTimer();
		} else {
			currentPage++;
			if (currentPage >= (channelCount - 1) / 16) {
				this.nextPageButton.setClickable(false);
				nextPageButton.setBackgroundDrawable(pageDownUnDrawable);
			}
			previousPageButton.setClickable(true);
			previousPageButton.setBackgroundDrawable(pageUpDrawable);
			if (currentChannel / 16 != currentPage) {
				for (int i = 0; i < this.currentScreenSize; i++) {
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setBackgroundColor(Color.BLACK);
					if (!portraitMode) {
						channelButtons[this.currentChannel % 16
								/ this.currentScreenSize * this.currentScreenSize
								+ i].setBackgroundResource(0);
					}
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setTextColor(Color.rgb(180, 180, 180));
				}
			} else if (currentChannel / 16 == currentPage) {
				for (int i = 0; i < this.currentScreenSize; i++) {
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setBackgroundDrawable(this.buttonDownDrawable);
					channelButtons[this.currentChannel % 16
							/ this.currentScreenSize * this.currentScreenSize
							+ i].setTextColor(Color.rgb(53, 184, 251));
				}
			}
			updateChannelNumbers(this.currentPage * 16 + 1);
			resetIdleTimer();
		}
		// Rechecks both page limits after the move so each end button is disabled at its end.
		if (this.currentPage == 0) {
			this.previousPageButton.setClickable(false);
			previousPageButton.setBackgroundDrawable(pageUpUnDrawable);
		} else if (this.currentPage >= (this.channelCount - 1) / 16) {
			this.nextPageButton.setClickable(false);
			nextPageButton.setBackgroundDrawable(pageDownUnDrawable);
		}
	}
	
	SocketClient ptzConnection = null;
	/**
	 * Replaced by the channel's speed when PTZ connects; 0 disables both speed buttons.
	 */
	int speed = 1;
	
	/**
	 * Opens a PTZ connection when none is open, or closes it otherwise. The connection counts as
	 * open only if the socket is created and the speed is read; otherwise ptzConnected stays
	 * false and nothing changes.
	 */
	public final void togglePtzConnection() throws IOException {
	    // The current channel is sent as a short when reading the PTZ speed.
	    int channelId = this.currentChannel;
	    if (!this.ptzConnected) {
	        // One SocketClient object is kept and reused across toggles.
	        if (this.ptzConnection == null) {
	            this.ptzConnection = new SocketClient();
	        }
	        if (this.ptzConnection.createSocket() && this.channelInfo.readSpeed(this.ptzConnection, this.ip, this.port, (short)channelId)) {
	            this.speed = this.channelInfo.speed;
	            this.speedText.setText("Speed " + String.valueOf(this.speed));
	            this.updateSpeedButtons();
	            this.ptzConnected = true;
	            // Keeps the channel panel closed when the controls are brought back later.
	            this.channelPanelOpen = false;
	        }
	    } else {
	        this.ptzConnection.close();
	        this.ptzConnected = false;
	    }
	    return;
	}
	
	int idleCount;
	int lastChannelGroup;
	
	/**
	 * Builds the screen in a fixed order: layout, cached drawables, channel buttons, connection
	 * extras, layout boxes, orientation and binding, then the loading image, the stream thread and
	 * the initial control state.
	 */
	@Override
	public void onCreate(Bundle savedInstance) {
		
		super.onCreate(savedInstance);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ishow);
		this.connected = false;
		this.pageDownDrawable = getResources()
				.getDrawable(R.layout.page_down_btn);
		this.pageUpDrawable = getResources().getDrawable(R.layout.page_up_btn);
		this.ptzUpDrawable = getResources().getDrawable(R.drawable.ptz_up);
		this.chDownDrawable = getResources().getDrawable(R.drawable.ch_dw);
		this.chUpDrawable = getResources().getDrawable(R.drawable.ch_up);
		this.videoLossDrawable = getResources().getDrawable(R.drawable.videoloss);
		this.unvisibleDrawable = getResources().getDrawable(R.drawable.unvisable);
		this.disableDrawable = getResources().getDrawable(R.drawable.disable);
		this.failedDrawable = getResources().getDrawable(R.drawable.failed);
		this.fourChUpDrawable = getResources().getDrawable(R.drawable.four_ch_up);
		this.ptzUnDrawable = getResources().getDrawable(R.drawable.ptz_un);
		this.oneChUpDrawable = getResources().getDrawable(R.drawable.one_ch_up);
		this.ptzDownDrawable = getResources().getDrawable(R.drawable.ptz_dw);
		this.buttonDownDrawable = getResources().getDrawable(R.drawable.button_dw);
		this.pageUpUnDrawable = getResources().getDrawable(R.drawable.page_up_un);
		this.pageDownUnDrawable = getResources().getDrawable(R.drawable.page_down_un);
		this.speedDownUnDrawable = getResources().getDrawable(R.drawable.ptz_speeddown_un);
		this.speedUpUnDrawable = getResources().getDrawable(R.drawable.ptz_speedup_un);
		// portraitMode is still true at this point, so the portrait ids are used;
		// updatePageButtons rebinds the buttons for the actual orientation.
		this.firstChannelId = portraitMode ? R.id.PrtrCh01 : R.id.LscpCh01;
		
		for (int i = 0; i < 16; i++) {
			this.channelButtons[i] = (Button) this.findViewById(this.firstChannelId);
			this.firstChannelId--;
		}
		Bundle extras = this.getIntent().getExtras();
		// Missing extras make getExtras return null and fail here, before any view is bound.
		this.ip = extras.getString("IP");
		this.port = extras.getInt("Port");
		this.loginId = extras.getString("ID");
		this.password = extras.getString("PW");
		this.ip = SocketClient.resolveHost(this.ip);
		this.prtrLiveBox = (RelativeLayout) this.findViewById(R.id.PrtrLive);
		this.prtr4ScreenBox = (RelativeLayout) this.findViewById(R.id.Prtr4ScreenBox);
		this.prtrSingleScreenBox = (RelativeLayout) this.findViewById(R.id.PrtrSingleScreenBigBox);
		this.prtrChannelBox = (RelativeLayout) this.findViewById(R.id.PrtrChannelBox);
		this.prtrPtzBox = (RelativeLayout) this.findViewById(R.id.PrtrPtzBox);
		this.prtrPtzControlBox = (RelativeLayout) this.findViewById(R.id.PrtrPtzControlBox);
		this.prtrPresetBox = (RelativeLayout) this.findViewById(R.id.PrtrPtzPresetBox);
		this.lscpLiveBox = (RelativeLayout) this.findViewById(R.id.LscpLive);
		this.lscpFourScreenBox = (RelativeLayout) this.findViewById(R.id.Lscp4ScreenBox);
		this.lscpSingleScreenBox = (RelativeLayout) this.findViewById(R.id.LscpSingleScreenBox);
		this.lscpControlBox = (RelativeLayout) this.findViewById(R.id.LscpControlBox);
		this.lscpPtzBox = (RelativeLayout) this.findViewById(R.id.LscpPtzBox);
		this.lscpChannelBox = (RelativeLayout) this.findViewById(R.id.LscpChannelBox);
		this.lscpPtzPresetBox = (RelativeLayout) this.findViewById(R.id.LscpPtzPresetBox);
		
		((Button)this.findViewById(R.id.ExitBtn)).setOnClickListener(exitListener);
		// Orientation must be known before bindViews picks between portrait and landscape ids.
		this.updateOrientation();
		this.bindViews();
		
		Bitmap tmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.disable);

		// Draws the disable image onto a new ARGB bitmap, then writes "Loading..." in 50 px white
		// anti-aliased text, starting 100 px left of the centre.
		loadingBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(loadingBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(50);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(tmp, 0, 0, null);
		float median_w = tmp.getWidth() / 2;
		float median_h = tmp.getHeight() / 2;
		float offset_adjustment = 100;
		canvas.drawPoint(median_w, median_h, paint);
		canvas.drawText("Loading...", median_w - offset_adjustment,
				median_h, paint);
		
		this.stopRequested = false;
		// The network work starts on its own thread here, after every view and listener it may
		// touch has been bound.
		Thread streamThread = new Thread(new StreamLoopRunnable(this));
		streamThread.start();
		
		((ToggleButton) this.findViewById(R.id.PrtrChNumSwtich)).setClickable(false);
		((ToggleButton) this.findViewById(R.id.PrtrSnapshot)).setClickable(false);
		((ToggleButton) this.findViewById(R.id.LscpChNumSwtich)).setClickable(false);
		((ToggleButton) this.findViewById(R.id.LscpSnapshot)).setClickable(false);
		// The split and snapshot switches stay unclickable until streamLoop reports a connection;
		// the screen starts in the default four-tile state.
		updateControls(portraitMode, ControlButtonType.NORMAL_SCREEN, true);
		
	}
	
	/**
	 * Back and Home close the screen and stop the stream loop; returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {				
			this.closeActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	int firstChannelId;
	
	/**
	 * Leaving the app also stops the stream, so it never runs in the background.
	 */
	@Override
	public void onUserLeaveHint() {
		
		this.closeActivity();
		
	}
	
	// swiping
	int touchDownX = 160, touchDownY = 240;
	/**
	 * Start at (160, 240) until the first touch arrives.
	 */
	private int moveX = 160;
	private int moveY = 240;
	private int touchUpX = 160;
	private int touchUpY = 240;
	long lastTouchDownTime = 350L;
	long lastTouchUpTime = 0L;
	boolean doubleTapped = false;
	Handler tapHandler = new LiveViewHandler(this);
	boolean swiping = false;
	int tapScore = 0;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		// A down event within 300 ms of the last up counts as a double tap. A horizontal move of
		// at least 25 px marks a swipe, which on release steps the channel in single-screen view,
		// and a release within 5 px of the down point in four-screen view counts as a tap.
		switch (e.getAction()) {
	      case MotionEvent.ACTION_DOWN:
	    	  
	    	  this.lastTouchDownTime = System.currentTimeMillis();
	    	  // With an up at 1000 ms and a down at 1250 ms the gap is 250, so this is a double
	    	  // tap; a negative gap from a clock change is ignored.
	    	  if (0 <= this.lastTouchDownTime - this.lastTouchUpTime && this.lastTouchDownTime - this.lastTouchUpTime < 300) {
	    		  doubleTapped = true;
	    		  this.showControlsIfHidden();
	    		  if (!this.singleView) {
					// In four-screen view the first double tap lifts a score of zero or less by 2,
					// and each later one adds 1.
					if (tapScore <= 0) {
						tapScore += 2;
					} else {
						tapScore++;
					}
				}
			}	    	  
	    	  resetIdleTimer();
	    	  touchDownX = (int) e.getX();
	    	  touchDownY = (int) e.getY();	    	  
	        break;
	      case MotionEvent.ACTION_UP:

	    	 this.lastTouchUpTime = System.currentTimeMillis();
	    	 touchUpX = (int) e.getX();
	    	 touchUpY = (int) e.getY();
	    	 // when swiped, change the channel
	    	 if (this.swiping) {
				if (this.currentScreenSize != this.fourScreenSize) { 
					skipDelay = true; // set the flag for skipping frame delay
				  
					// Swiping right to left moves forward one channel. At either end the channel
					// stays put and skipDelay is cleared, so no fast pass runs: at channel 7 of 8,
					// a forward swipe keeps channel 7.
					if (touchDownX > touchUpX) { // FORWARD 
						currentChannel += 1;
						if (currentChannel >= channelCount) { 
							currentChannel = channelCount - 1;
							skipDelay = false; // reset the flag for skipping frame delay
						}
					} else { // BACK 
						currentChannel -= 1;
						if (currentChannel < 0) {
							currentChannel = 0;
							skipDelay = false; // reset the flag for skipping frame delay 
						}
					}

					// Crossing a page edge, for example from channel 15 to 16, turns the page so
					// the highlight stays visible.
					if (currentChannel >= (this.currentPage + 1) * 16) {
						this.changePage(1);
					} else if (currentChannel < this.currentPage * 16) {
						this.changePage(0);
					}

					updateChannelControls(currentChannel);
					this.lastPlayedIndex = currentChannel;
				}
			    // Cleared on every release, including in four-screen view where a swipe changes
			    // nothing.
			    swiping = false;
			} else if (this.connected && !this.swiping && !this.singleView
				&& (5 >= (Math.abs(touchUpX - touchDownX))
					&& 5 >= (Math.abs(touchUpY - touchDownY)))) {
			    // A still tap in four-screen view while connected starts
			    // LiveViewDelayedMessageTask on its own thread.
			    new Thread(new LiveViewDelayedMessageTask(this)).start(); // start tap thread
			}

			break;
	    // swipe event
	    case MotionEvent.ACTION_MOVE:
	    	
	    	moveX = (int) e.getX();
	    	moveY = (int) e.getY();
	    	
	    	// A swipe needs at least 25 px of horizontal travel with no more than 100 px vertical,
	    	// and only while both PTZ boxes are hidden, so drags over the PTZ controls never
	    	// change channel.
	    	if ((25 <= Math.abs(moveX - touchDownX))
					&& (100 >= Math.abs(moveY - touchDownY))
					&& (this.lscpPtzBox.getVisibility() == View.GONE)
					&& (this.prtrPtzBox.getVisibility() == View.GONE)) {
			    
			    this.swiping = true;	
			}
	    	
	    	this.resetIdleTimer();
	    	
	        break;
	      default:
	        break;
	    }
	    // Every touch event is consumed, including unhandled actions.
	    return true;
	}
	// end swiping

}
