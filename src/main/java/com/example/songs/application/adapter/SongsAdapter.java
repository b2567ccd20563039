/*
 * Lists ringtones: unlocked rows play their asset file through the media player held statically in
 * SongsActivity, and locked rows are dimmed and send taps to rewardAdCheck. Playback state lives
 * in SongsActivity's static fields: mPlayingPosition marks the playing row or NOT_PLAYING, and
 * currentPlayingRingtoneID holds the tapped row's title. A tap goes through
 * listItemPressedHandler, which prepares and starts the player via prepareMelody and then calls
 * notifyDataSetChanged. The rebind lets onBindViewHolder swap play/stop icons and point the single
 * PlaybackUpdater at the playing row's progress bar. The updater reposts itself every 100 ms while
 * a row is playing, and onMelodyComplete removes it and resets the row found by
 * getViewBySongTitle.
 */
package com.example.songs.application.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.songs.application.R;
import com.example.songs.application.SettingsActivity;
import com.example.songs.application.SongsActivity;
import com.example.songs.application.UIApplication;
import com.example.songs.application.helpers.GlideApp;
import com.example.songs.application.helpers.RingtoneItem;

import java.io.IOException;
import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.ItemHolder> {
    private ArrayList<RingtoneItem> listOfRingtones;
    private Activity activity;
    private LayoutInflater mInflater;
    private RecyclerView recyclerView;
    /**
     * One handler and one updater are shared by all rows, so at most one progress bar advances at
     * a time.
     */
    private Handler mHandler = new Handler();
    private PlaybackUpdater mProgressUpdater = new PlaybackUpdater();
    /**
     * Collects each holder bound as unlocked; the contains check keeps a recycled holder from
     * being added twice.
     */
    private ArrayList<RingtoneHolder> listOfRingtoneHolders;

    public SongsAdapter(final Activity activity, final RecyclerView rv, final ArrayList<RingtoneItem> listOfRingtones){
        super();
        this.activity = activity;
        this.listOfRingtones = listOfRingtones;
        this.recyclerView = rv;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listOfRingtoneHolders = new ArrayList<RingtoneHolder>();
    }

    // Points the shared media player at the ringtone's asset file
    public void prepareMelody(final int mMelodyIndex) {

        // reset returns an existing player to its idle state so setDataSource is accepted; the
        // else branch does the same steps on a newly created player.
        if (SongsActivity.mMediaPlayer != null) {
            SongsActivity.mMediaPlayer.reset();
            // The asset path comes from the item's resource; prepare is synchronous, so the
            // descriptor is closed by try-with-resources only after the player is ready.
            try (AssetFileDescriptor playSong = activity.getAssets().openFd(listOfRingtones.get(mMelodyIndex).resource)) {
                SongsActivity.mMediaPlayer.setDataSource(playSong.getFileDescriptor(), playSong.getStartOffset(), playSong.getLength());
                SongsActivity.mMediaPlayer.prepare();
                SongsActivity.mMediaPlayer.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing mPlayingPosition here is what makes listItemPressedHandler skip start()
                // when loading fails.
                stopPlayback(null);
            }
        } else{
            SongsActivity.mMediaPlayer = new MediaPlayer();
            SongsActivity.mMediaPlayer.reset();
            try (AssetFileDescriptor playSong = activity.getAssets().openFd(listOfRingtones.get(mMelodyIndex).resource)) {
                SongsActivity.mMediaPlayer.setDataSource(playSong.getFileDescriptor(), playSong.getStartOffset(), playSong.getLength());
                SongsActivity.mMediaPlayer.prepare();
                SongsActivity.mMediaPlayer.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
                stopPlayback(null);
            }

        }
    }

    /**
     * Resets the given button's icon if one is passed, marks nothing as playing, and detaches the
     * updater so its next run exits; the player is stopped only if it is playing, and pending
     * handler callbacks are left in place.
     */
    private void stopPlayback(ImageView imgButton){
        if(imgButton != null){
            imgButton.setImageResource(R.drawable.btn_play_selector);
        }

        SongsActivity.mPlayingPosition = SongsActivity.NOT_PLAYING;
        mProgressUpdater.mBarToUpdate = null;
        if (SongsActivity.mMediaPlayer != null) {
            if(SongsActivity.mMediaPlayer.isPlaying()){
                SongsActivity.mMediaPlayer.stop();
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View itemView = mInflater.inflate(R.layout.song_item, viewGroup, false);
        return new RingtoneHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder itemHolder, final int i) {
        // pos is captured at bind time for the click listeners, while i is used to read the data
        // for this bind.
        final int pos = itemHolder.getAdapterPosition();
        final int type = getItemViewType(i);

        if (itemHolder instanceof RingtoneHolder) {
            final RingtoneHolder holder = (RingtoneHolder) itemHolder;

            if (type == RingtoneItem.State.UNLOCKED.getValue()) {
                holder.ringtoneID = listOfRingtones.get(i).title;
                holder.lockedHolder.setVisibility(View.GONE);

                // Only unlocked rows are recorded here.
                if(listOfRingtoneHolders != null && !listOfRingtoneHolders.contains(holder)){
                    listOfRingtoneHolders.add(holder);
                }

                holder.btnSettings.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The static flag blocks repeated taps from opening SettingsActivity more
                        // than once while it is set.
                        if(!SongsActivity.isLockedForSettingsPressed){
                            SongsActivity.isLockedForSettingsPressed = true;
                            Intent settingsActivityIntent = new Intent(activity, SettingsActivity.class);
                            settingsActivityIntent.putExtra("ringtoneNameWithExtension", listOfRingtones.get(pos).title);
                            settingsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(settingsActivityIntent);
                            // Any current playback is stopped and its row reset before the
                            // settings screen takes over.
                            onMelodyComplete();
                        }
                    }
                });

                // Holders are recycled, so each bind either attaches the updater to this row's bar
                // or detaches it if the bar still belongs to a row that is no longer playing,
                // keeping a reused view from showing another song's progress.
                if(i == SongsActivity.mPlayingPosition){
                    mProgressUpdater.mBarToUpdate = holder.mProgressBar;
                    mHandler.postDelayed(mProgressUpdater, 100);
                    holder.btnPlayStop.setImageResource(R.drawable.btn_stop_selector);
                } else{
                    holder.btnPlayStop.setImageResource(R.drawable.btn_play_selector);
                    holder.mProgressBar.setProgress(0);
                    if(mProgressUpdater.mBarToUpdate == holder.mProgressBar){
                        mProgressUpdater.mBarToUpdate = null;
                    }
                }
            } else if (type == RingtoneItem.State.LOCKED.getValue()) {
                // A locked row is dimmed to 30% opacity, shows plain play/settings icons and
                // reveals the lock overlay.
                holder.llListItemHolder.setAlpha(0.30f);
                holder.btnPlayStop.setImageResource(R.drawable.play);
                holder.btnSettings.setImageResource(R.drawable.settings);
                holder.lockedHolder.setVisibility(View.VISIBLE);
            }

            if(holder.rlRingtoneItemRoot != null){
                holder.rlRingtoneItemRoot.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The title is stored before handling the tap so getViewBySongTitle can
                        // later find this row among the visible children.
                        SongsActivity.currentPlayingRingtoneID = holder.ringtoneID;
                        listItemPressedHandler(type, pos, holder);
                    }
                });
            }

            SharedPreferences sharedPref = activity.getSharedPreferences(UIApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Every row shows the same icon, chosen by the category number saved in shared
            // preferences (default 0, giving icon_0).
            int icon = activity.getResources().getIdentifier("icon_" + sharedPref.getInt("categoryNum", 0), "drawable", activity.getPackageName());
            GlideApp.with(activity)
                    .load(icon)
                    .thumbnail(0.2f)
                    .into(holder.imgRingtone);
            // Drops the last four characters, e.g. "song.mp3" shows as "song"; titles must have at
            // least four characters.
            holder.txtRingtoneTitle.setText(listOfRingtones.get(i).title.substring(0, listOfRingtones.get(i).title.length()-4));
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The view type is the item's state value, which onBindViewHolder compares against
        // UNLOCKED and LOCKED.
        return listOfRingtones.get(position).state.getValue();
    }

    @Override
    public int getItemCount() {
        return listOfRingtones.size();
    }

    /**
     * Changes only the item's state; the row shows it unlocked once it is rebound.
     */
    public void unlockSong(final int position){
        listOfRingtones.get(position).unlock();
    }

    /**
     * With a visible row matching the current title, that row's bar and button are reset as well
     * as playback stopped; otherwise only playback is stopped. In both cases the updater's pending
     * runs are removed.
     */
    private void onMelodyComplete() {
        RelativeLayout singleView = getViewBySongTitle();
        if(singleView != null){
            SongsActivity.mPlayingPosition = SongsActivity.NOT_PLAYING;
            ProgressBar pb = singleView.findViewById(R.id.ringtoneProgress);
            if(pb != null){
                pb.setProgress(0);
            }
            stopPlayback(singleView.findViewById(R.id.btnPlay));
            if(mHandler != null){
                mHandler.removeCallbacks(mProgressUpdater);
            }
        } else{
            stopPlayback(null);
            if(mHandler != null){
                mHandler.removeCallbacks(mProgressUpdater);
            }
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

    }

    class RingtoneHolder extends ItemHolder { // ViewHolder

        TextView txtRingtoneTitle;
        ImageView btnPlayStop;
        ImageView imgRingtone;
        ImageView btnSettings;
        ProgressBar mProgressBar;
        ConstraintLayout rlRingtoneItemRoot;
        ConstraintLayout llListItemHolder;
        ConstraintLayout lockedHolder;
        /**
         * Set to the item's title only when the row is bound as unlocked; it starts as an empty
         * string.
         */
        String ringtoneID = "";

        public RingtoneHolder(View itemView) {
            super(itemView);
            txtRingtoneTitle = itemView.findViewById(R.id.txtRingtoneTitle);
            imgRingtone = itemView.findViewById(R.id.imgRingtone);
            btnPlayStop = itemView.findViewById(R.id.btnPlay);
            btnSettings = itemView.findViewById(R.id.btnSettings);
            mProgressBar = itemView.findViewById(R.id.ringtoneProgress);
            rlRingtoneItemRoot = itemView.findViewById(R.id.rlRingtoneItemRoot);
            llListItemHolder = itemView.findViewById(R.id.llListItemHolder);
            lockedHolder = itemView.findViewById(R.id.lockedHolder);

        }
    }

    ///////////////////////////////// Progress Bar Updater //////////////////////////////////////////

    private class PlaybackUpdater implements Runnable {
        /**
         * The bar the updater drives; setting it to null makes the next run stop reposting.
         */
        public ProgressBar mBarToUpdate = null;

        public PlaybackUpdater(){}

        @Override
        public void run() {
            // The runnable chain ends as soon as nothing is playing, no bar is attached or no
            // player exists.
            if (SongsActivity.mPlayingPosition != SongsActivity.NOT_PLAYING && mBarToUpdate != null && SongsActivity.mMediaPlayer != null) {
                int progress = 0;
                try{
                    // Percentage of the track played, e.g. 1500 ms of a 6000 ms track gives 0.25 ×
                    // 100 = 25.
                    progress = (int)(((float) SongsActivity.mMediaPlayer.getCurrentPosition()	/(float)	SongsActivity.mMediaPlayer.getDuration())*100);
                    mBarToUpdate.setProgress(progress);
                } catch (ArithmeticException e){}
                // Reposts itself, so one postDelayed from a bind keeps the bar moving every 100
                // ms.
                mHandler.postDelayed(this, 100);
            }
        }
    }

    /**
     * An unlocked row toggles playback, stopping if it is the playing row and starting it
     * otherwise; a locked row is handed to the activity's reward-ad check with its position.
     */
    void listItemPressedHandler(int type, int itemPosition, RingtoneHolder holder) {
        if(type == RingtoneItem.State.UNLOCKED.getValue()) {

            if (itemPosition == SongsActivity.mPlayingPosition) { // Selected Item Pressed - Stop it
                stopPlayback(holder.btnPlayStop);

            } else { // NEW Playback is Initiated
                holder.btnPlayStop.setImageResource(R.drawable.btn_stop_selector);

                SongsActivity.mPlayingPosition = itemPosition; // set new selected item Position

                prepareMelody(itemPosition); // Prepare new data

                // prepareMelody resets mPlayingPosition to NOT_PLAYING when the asset fails to
                // load, so this check skips start() in that case.
                if (SongsActivity.mPlayingPosition == itemPosition)
                    SongsActivity.mMediaPlayer.start();
                // On natural completion the row is reset and the list rebound so its icon returns
                // to play.
                SongsActivity.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onMelodyComplete();
                        notifyDataSetChanged();
                    }
                });
            }
            // Rebinding all rows moves the stop icon and the updater to the newly playing row, or
            // clears them after a stop.
            notifyDataSetChanged();
        }else if(listOfRingtones.get(itemPosition).state == RingtoneItem.State.LOCKED){
            ((SongsActivity)activity).rewardAdCheck(itemPosition);
        }
    }

    /**
     * Returns the visible row whose title begins with the current ringtone title minus its
     * four-character extension, or null if none is on screen or the lookup throws.
     */
    RelativeLayout getViewBySongTitle(){
        RelativeLayout sv = null;
        try {
            if(SongsActivity.currentPlayingRingtoneID != null){
                for (int childPosition = 0; childPosition < recyclerView.getChildCount(); childPosition++){
                    TextView tv = recyclerView.getChildAt(childPosition).findViewById(R.id.txtRingtoneTitle);
                    if(tv != null){
                        if(tv.getText().length() > 4){
                            // Rows show titles without the extension, so the stored title is cut
                            // the same way before the prefix match, e.g. "song.mp3" matches a row
                            // showing "song".
                            if(tv.getText().toString().startsWith(SongsActivity.currentPlayingRingtoneID.substring(0, SongsActivity.currentPlayingRingtoneID.length()-4))){
                                // Assumes the matched child's root view is a RelativeLayout.
                                sv = (RelativeLayout) recyclerView.getChildAt(childPosition);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return sv;
    }
}
