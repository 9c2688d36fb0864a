/*
 * Offers export targets for the album images handed to share(ArrayList). onViewCreated disables
 * targets that availableShare found no app for, and with more than one file it also disables the
 * single-file targets. A click runs startShareFiles, which starts a SavingTask over the files and
 * shows a progress overlay through the listener. When the task ends, the listener opens the chosen
 * target with the first output file, logs the share and pops the fragment. Back presses are
 * consumed while mSaveTask is set.
 */
package com.pellevan.hypocam.album;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends MyFragment {
    /**
     * These are keys into the map built by availableShare, and each click handler passes one of
     * them to startShareFiles.
     */
    public final int SHARE_SAVE = 0;
    public final int SHARE_BOARD = 1;
    public final int SHARE_FACEBOOK = 2;
    public final int SHARE_TWITTER = 3;
    public final int SHARE_INSTAGRAM = 4;
    public final int SHARE_MAIL = 5;
    public final int SHARE_OTHER = 6;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Enabled states reflect the apps installed when the view was created; startShareFiles
        // queries the apps again on every click.
        Map<Integer, ShareItem> map = availableShare();
        // The SHARE_FACEBOOK, SHARE_TWITTER and SHARE_INSTAGRAM options are disabled when more
        // than one file is selected, and also when no matching app was found.
        if(mFilesList.size() > 1 || map.containsKey(SHARE_FACEBOOK) == false) {
            getView().findViewById(R.id.facebook).setEnabled(false);
            getView().findViewById(R.id.facebook_button).setEnabled(false);
        }

        if(mFilesList.size() > 1 || map.containsKey(SHARE_TWITTER) == false) {
            getView().findViewById(R.id.twitter).setEnabled(false);
            getView().findViewById(R.id.twitter_button).setEnabled(false);
        }

        // Board and email both hang on SHARE_MAIL, so they are disabled together when no mail app
        // is found, even though SHARE_BOARD is always in the map.
        if(map.containsKey(SHARE_MAIL) == false) {
            getView().findViewById(R.id.board).setEnabled(false);
            getView().findViewById(R.id.board_button).setEnabled(false);
            getView().findViewById(R.id.email).setEnabled(false);
            getView().findViewById(R.id.email_button).setEnabled(false);
        }

        if(mFilesList.size() > 1 || map.containsKey(SHARE_INSTAGRAM) == false) {
            getView().findViewById(R.id.instagram).setEnabled(false);
            getView().findViewById(R.id.instagram_button).setEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // mSaveTask is set from the start of a save until onProcessFinished clears it; returning
        // true meanwhile keeps the user on this screen.
        if(mSaveTask == null) {
            return super.onBackPressed();
        }
        return true;
    }

    /**
     * Call this before the view is created, because onViewCreated reads the list size; the same
     * list is later passed to SavingTask.
     */
    public void share(ArrayList<String> filesList) {
        mFilesList = filesList;
    }

    @OnClick(R.id.share)
    void onClick() {
        //do nothing here, just consume this click
    }

    /**
     * back_view is shown as an overlay while a save runs, so taps on it end here.
     */
    @OnClick(R.id.back_view)
    void onClickBackView() {
        //do nothing here
    }

    @OnClick(R.id.close)
    void onClickClose() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Each target has a button and a second view, and both call startShareFiles with the same
     * constant.
     */
    @OnClick(R.id.save_button)
    void onClickSave() {
        startShareFiles(SHARE_SAVE);
    }
    @OnClick(R.id.save)
    void onClickSave2() {
        startShareFiles(SHARE_SAVE);
    }
    @OnClick(R.id.board_button)
    void onClickBoard() {
        startShareFiles(SHARE_BOARD);
    }
    @OnClick(R.id.board)
    void onClickBoard2() { startShareFiles(SHARE_BOARD); }
    @OnClick(R.id.facebook_button)
    void onClickFacebook() {
        startShareFiles(SHARE_FACEBOOK);
    }
    @OnClick(R.id.facebook)
    void onClickFacebook2() {
        startShareFiles(SHARE_FACEBOOK);
    }
    @OnClick(R.id.twitter_button)
    void onClickTwitter() {
        startShareFiles(SHARE_TWITTER);
    }
    @OnClick(R.id.twitter)
    void onClickTwitter2() {
        startShareFiles(SHARE_TWITTER);
    }
    @OnClick(R.id.instagram_button)
    void onClickInstagram() {
        startShareFiles(SHARE_INSTAGRAM);
    }
    @OnClick(R.id.instagram)
    void onClickInstagram2() {
        startShareFiles(SHARE_INSTAGRAM);
    }
    @OnClick(R.id.email_button)
    void onClickEmail() {
        startShareFiles(SHARE_MAIL);
    }
    @OnClick(R.id.email)
    void onClickEmail2() {
        startShareFiles(SHARE_MAIL);
    }
    @OnClick(R.id.other_button)
    void onClickOther() {
        startShareFiles(SHARE_OTHER);
    }
    @OnClick(R.id.other)
    void onClickOther2() {
        startShareFiles(SHARE_OTHER);
    }

    /**
     * Holds the name that SavingTask returns as the service and that share() matches to choose the
     * target.
     */
    private class ShareItem {
        ShareItem(String name) {
            mName = name;
        }

        String name() {
            return mName;
        }

        private String mName;
    }

    /**
     * SHARE_OTHER, SHARE_SAVE and SHARE_BOARD are always present; the other targets appear only if
     * an app accepting a JPEG ACTION_SEND has a matching package name.
     */
    private Map<Integer, ShareItem> availableShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        Map<Integer, ShareItem> map = new HashMap<>();
        map.put(SHARE_OTHER, new ShareItem("send"));
        map.put(SHARE_SAVE, new ShareItem("save"));
        map.put(SHARE_BOARD, new ShareItem("board"));
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Only the first matching check counts for each app. A package containing
                // "android.gm" sets SHARE_MAIL to "gmail" even over an earlier "mail", while
                // "mail" only fills an empty slot, so "gmail" wins whichever app is listed first.
                // For twitter the activity name is checked as well.
                if (info.activityInfo.packageName.toLowerCase().contains("android.gm")) {
                    map.put(SHARE_MAIL, new ShareItem("gmail"));
                } else if (info.activityInfo.packageName.toLowerCase().contains("mail") && !map.containsKey(SHARE_MAIL))
                    map.put(SHARE_MAIL, new ShareItem("mail"));
                else if (info.activityInfo.packageName.toLowerCase().contains("face")) {
                    map.put(SHARE_FACEBOOK, new ShareItem("face"));
                }
                else if (info.activityInfo.packageName.toLowerCase().contains("twi") || info.activityInfo.name.toLowerCase().contains("twi")) {
                    map.put(SHARE_TWITTER, new ShareItem("twi"));
                }
                else if (info.activityInfo.packageName.toLowerCase().contains("instagram")) {
                    map.put(SHARE_INSTAGRAM, new ShareItem("instagram"));
                }
            }
        }

        return map;
    }

    private void startShareFiles(int export) {
        Map<Integer, ShareItem> map = availableShare();
        // item is null when the target found no matching app, and then the click does nothing.
        ShareItem item = map.get(export);
        if(item != null) {
            SavingTask.OnProcessListener listener = new SavingTask.OnProcessListener() {
                @Override
                public void onProcessStarted(int count) {
                    getView().findViewById(R.id.back_view).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                }

                @Override
                public void onProcessUpdated(int progress) {
                    // The view may already be destroyed when progress arrives, so it is checked
                    // first.
                    if(getView() != null)
                        ((CircleProgressBar)getView().findViewById(R.id.progressBar)).setProgress(progress);
                }

                @Override
                public void onProcessFinished(String service, ArrayList<String> files) {
                    if(getView() != null) {
                        getView().findViewById(R.id.back_view).setVisibility(View.GONE);
                        getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }

                    // From SDK 24 on a content URI under the given FileProvider authority is used,
                    // otherwise a file URI. Only the first output file is shared.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share(service, FileProvider.getUriForFile(getActivity(), "com.pellevan.hypocam.provider", new File(files.get(0))));
                    } else {
                        share(service, Uri.fromFile(new File(files.get(0))));
                    }

                    Answers.getInstance().logShare(new ShareEvent()
                            .putMethod(service));
                    // Clearing the task lets back presses through again.
                    mSaveTask = null;

                    // The activity may be gone once saving ends, so the pop is skipped in that
                    // case and any exception from it is ignored.
                    try {
                        if (getActivity() != null)
                            getActivity().getSupportFragmentManager().popBackStack();
                    } catch (Exception exc) {
                    }
                }
            };
            // execute returns the task itself. The list is its only argument, which is the element
            // doInBackground reads at index 0.
            mSaveTask = new SavingTask(getContext(), item.name(), listener).execute(mFilesList);
        }
    }

    /**
     * Opens one target for a single image. "send" gives a plain chooser and "board" an email
     * intent to a fixed address. Any other name gives a chooser limited to apps whose package or
     * activity name contains that name.
     */
    private void share(String name, Uri uri) {
        if (name.equals("send")) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Made by Analog");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            getActivity().startActivity(Intent.createChooser(sharingIntent, "Share into"));
        } else if (name.equals("board")) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { "board@contact.example" });
            i.putExtra(Intent.EXTRA_SUBJECT, "Analog Board");
            i.putExtra(Intent.EXTRA_TEXT, "Made by Analog");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                // If no app handles the email intent, the ActivityNotFoundException is caught and
                // nothing opens.
                getActivity().startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                //could not find installed app
            }
        } else {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/jpeg");
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()){
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg"); // put here your mime type
                    // The package name is compared case-sensitively, while the activity name is
                    // lowercased first. For "save" this looks for apps with "save" in either name,
                    // and if none match, no chooser opens.
                    if (info.activityInfo.packageName.contains(name) ||
                        info.activityInfo.name.toLowerCase().contains(name)) {
                        targetedShare.putExtra(Intent.EXTRA_TEXT, "#hypocam");
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Made by Analog");
                        targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }

                if(targetedShareIntents.size() != 0) {
                    // The first matching intent becomes the chooser's main intent and the rest are
                    // added as initial intents, so each matching app is offered.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    getActivity().startActivity(chooserIntent);
                }
            }
        }
    }

    /**
     * Stays empty until share() supplies the selection.
     */
    private ArrayList<String> mFilesList = new ArrayList<String>();
    /**
     * Holds the running SavingTask; onBackPressed tests it for null.
     */
    private AsyncTask<?, ?, ?> mSaveTask;
}
