/*
 * Runs a search bar that starts hidden and opens with an optional circular reveal from a menu
 * item. It reports back taps, typing, voice results and clearing to a SearchListener. Each text
 * change refreshes the clear button's icon, which shows a microphone only when the field is empty
 * and a speech recognizer exists. Voice input is turned on by enableVoiceRecognition. The
 * recognizer is destroyed when the view detaches and rebuilt on the next attach while voice stays
 * enabled.
 */
package com.application.ui.view;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.utils.FileLog;

import java.util.ArrayList;

import in.dortevex.bnp.R;

/**
 * A search bar that replaces the toolbar: back button, search field, progress wheel, and a button
 * that clears the field or, when it is empty, takes the search term by voice.
 */
public class SearchBox extends LinearLayout {
    private static final String TAG = "SearchBox";
    /**
     * Request code sent with the microphone permission request; the hosting activity receives it
     * in its permission result callback.
     */
    private static final int REQUEST_RECORD_AUDIO = 1201;

    private AppCompatEditText mSearchEditText;
    private ImageView mClearButton;
    private ProgressWheel mProgressWheel;
    private MenuListener mMenuListener;
    private SearchListener mSearchListener;
    private SpeechRecognizer mSpeechRecognizer;
    private boolean mVoiceEnabled;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is inflated into this view itself, so the lookups below find its children by
        // id.
        inflate(context, R.layout.layout_searchbox, this);
        mSearchEditText = (AppCompatEditText) findViewById(R.id.searchBoxEt);
        mClearButton = (ImageView) findViewById(R.id.searchBoxClearIv);
        mProgressWheel = (ProgressWheel) findViewById(R.id.searchBoxProgress);
        findViewById(R.id.searchBoxBackIv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back notifies both listeners, the menu listener first.
                if (mMenuListener != null) {
                    mMenuListener.onMenuClick();
                }
                if (mSearchListener != null) {
                    mSearchListener.onSearchClosed();
                }
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from a voice result. So
                // onSearchTermChanged fires for those too, and onSearchCleared fires each time the
                // field becomes empty.
                updateClearButton();
                if (mSearchListener != null) {
                    mSearchListener.onSearchTermChanged();
                    if (s.length() == 0) {
                        mSearchListener.onSearchCleared();
                    }
                }
            }
        });
        // Stays hidden until revealFromMenuItem is called.
        setVisibility(GONE);
    }

    public AppCompatEditText getSearchEditText() {
        return mSearchEditText;
    }

    public ImageView getClearButton() {
        return mClearButton;
    }

    public ProgressWheel getProgressWheel() {
        return mProgressWheel;
    }

    public String getSearchText() {
        return mSearchEditText.getText().toString();
    }

    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    /** Shows the box, growing it from the given menu item when the platform can animate it. */
    public void revealFromMenuItem(int menuItemId, Activity activity) {
        setVisibility(VISIBLE);
        try {
            // The reveal needs an attached, laid-out view; otherwise the box appears with no
            // animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAttachedToWindow() && getWidth() > 0) {
                View item = activity.findViewById(menuItemId);
                // Defaults to the box's right edge when the menu item is not found. Otherwise it
                // is the item's horizontal centre, measured from the box's left edge in window
                // coordinates.
                int cx = getWidth();
                if (item != null) {
                    int[] itemPos = new int[2], boxPos = new int[2];
                    item.getLocationInWindow(itemPos);
                    getLocationInWindow(boxPos);
                    cx = itemPos[0] - boxPos[0] + item.getWidth() / 2;
                }
                // The final radius is the box's diagonal, which reaches every corner from any
                // centre inside the box.
                Animator reveal = ViewAnimationUtils.createCircularReveal(this, cx, getHeight() / 2, 0,
                        (float) Math.hypot(getWidth(), getHeight()));
                reveal.start();
            }
            mSearchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            // Failures are only logged, and onSearchOpened below still runs.
            FileLog.e(TAG, e.toString());
        }
        if (mSearchListener != null) {
            mSearchListener.onSearchOpened();
        }
    }

    /**
     * Hides the keyboard and then the box, with no animation. Unlike the back button, it notifies
     * no listener.
     */
    public void hideCircularly(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        setVisibility(GONE);
    }

    /** Turns on voice input when the device has a speech recognizer. */
    public void enableVoiceRecognition(Activity activity) {
        // Kept so that onAttachedToWindow can build the recognizer again after a detach destroyed
        // it.
        mVoiceEnabled = true;
        try {
            // Created at most once. On devices without recognition it stays null, and the button
            // keeps the close icon.
            if (mSpeechRecognizer == null && SpeechRecognizer.isRecognitionAvailable(activity)) {
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
                mSpeechRecognizer.setRecognitionListener(new VoiceListener());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        updateClearButton();
    }

    /** Starts listening; the first result becomes the search term and is searched at once. */
    public void micClick() {
        try {
            if (mSpeechRecognizer == null) {
                // Without a recognizer, a tap does nothing.
                return;
            }
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (getContext() instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
                // Listening is skipped when permission is missing, so the user must tap again
                // after granting it. If the context is not an Activity, nothing is requested.
                return;
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form model, for open text rather than short commands.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            mSpeechRecognizer.startListening(intent);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing to do unless voice was enabled and the previous recognizer was released in
        // onDetachedFromWindow.
        if (!mVoiceEnabled || mSpeechRecognizer != null) {
            return;
        }
        try {
            if (SpeechRecognizer.isRecognitionAvailable(getContext())) {
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
                mSpeechRecognizer.setRecognitionListener(new VoiceListener());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        updateClearButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSpeechRecognizer != null) {
            try {
                mSpeechRecognizer.destroy();
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            // Set to null so that onAttachedToWindow builds a new one.
            mSpeechRecognizer = null;
        }
        super.onDetachedFromWindow();
    }

    private void updateClearButton() {
        // An empty field with a recognizer shows the speak icon; any text, or no recognizer, shows
        // the close icon.
        mClearButton.setImageResource(mSearchEditText.length() == 0 && mSpeechRecognizer != null
                ? android.R.drawable.ic_btn_speak_now : android.R.drawable.ic_menu_close_clear_cancel);
    }

    private class VoiceListener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches == null || matches.isEmpty()) {
                return;
            }
            // Only the first match is used.
            String term = matches.get(0);
            mSearchEditText.setText(term);
            mSearchEditText.setSelection(term.length());
            if (mSearchListener != null) {
                // onSearch is called directly. The search editor action is then also sent to the
                // field, so an OnEditorActionListener on it runs as well.
                mSearchListener.onSearch(term);
            }
            mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        @Override
        public void onError(int error) {
            // Only the numeric SpeechRecognizer error code is logged, and the field is left as it
            // was.
            FileLog.e(TAG, "Voice recognition error " + error);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    public interface MenuListener {
        void onMenuClick();
    }

    /**
     * Opened fires on reveal, term changed on each edit, cleared when the text empties, search on
     * a voice result, and closed from the back button.
     */
    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged();

        void onSearch(String searchTerm);

        void onSearchCleared();
    }
}
