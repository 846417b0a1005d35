/*
 * A RecyclerView adapter that shows video items as rows, with a banner ad row at every position
 * that is a nonzero multiple of five. An ad row still takes up its list entry: the item at that
 * index goes to the ad holder, which ignores it and loads a new ad, so that video is not shown.
 * Video rows format the duration, show the title, views and channel, and toggle a like heart kept
 * in AppPreferences under Constants.LIKED. Tapping a row saves the video id and a short title to
 * shared preferences, records the id in HISTORY and the title in SEARCH, then starts
 * PlayerActivity.
 */
package galvinor.wynsols.com.adpaters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import galvinor.wynsols.com.PlayerActivity;
import galvinor.wynsols.com.R;
import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;
import galvinor.wynsols.com.model.VideoItem;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VideoItem> mVideosList;
    private Context mContext;
    /**
     * Also used as the ad spacing in getItemViewType, so changing this value moves the ads as
     * well.
     */
    private static final int AD_TYPE = 5;
    private static final int CONTENT_TYPE = 10;

    public VideoAdapter(Context context, ArrayList<VideoItem> videosList) {
        mContext = context;
        mVideosList = videosList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == AD_TYPE) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_ad, parent, false);
            viewHolder = new AdViewHolder(rootView);
        } else {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.video_item, parent, false);
            viewHolder = new VideoViewHolder(rootView);
        }



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes mVideosList directly even for ad rows, because getItemCount is the
        // list size and ads are not extra rows.
        VideoItem videoItem = mVideosList.get(position);
        int itemType = holder.getItemViewType();
        if (itemType == AD_TYPE) {
            AdViewHolder adViewHolder= (AdViewHolder) holder;
            adViewHolder.bindItem(videoItem);
        } else {
            VideoViewHolder videoViewHolder= (VideoViewHolder) holder;
            videoViewHolder.bindItem(videoItem);
        }

    }

    // every fifth position (except the first) shows a banner ad
    @Override
    public int getItemViewType(int position) {
        // Example: positions 5, 10 and 15 give AD_TYPE; positions 0 and 7 give CONTENT_TYPE.
        return position != 0 && position % AD_TYPE == 0 ? AD_TYPE : CONTENT_TYPE;
    }



    @Override
    public int getItemCount() {
        return mVideosList.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mImgThumbnail;
        private ImageView mImgIcLike;

        private TextView mTitle;
        private TextView mDescription;
        private TextView mChannel;
        private TextView mTvVideoStatus;
        private RelativeLayout mLayout;

        /**
         * Created once per holder in init and reused by every click to write VIDEO_ID and
         * VIDEO_TITTLE.
         */
        private SharedPreferences.Editor pageMediaSharedPreferencesEditor;

        public VideoViewHolder(View itemView) {
            super(itemView);
            init(itemView);
            itemView.setOnClickListener(this);
        }

        private void init(View view) {
            mImgThumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            mImgIcLike = (ImageView) view.findViewById(R.id.like);
            mTitle = (TextView) view.findViewById(R.id.video_title);
            mDescription = (TextView) view.findViewById(R.id.video_description);
            mTvVideoStatus = (TextView) view.findViewById(R.id.funbucks);
            mChannel = (TextView) view.findViewById(R.id.channel_tittle);
            mLayout = (RelativeLayout) view.findViewById(R.id.layout);
            pageMediaSharedPreferencesEditor = mContext.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();



        }

        public void bindItem(final VideoItem videoItem) {
            Picasso.with(mContext)
                    .load(videoItem.getThumbnailURL())
                    .into(mImgThumbnail);

            // turn a duration with hours or minutes into "h:mm:ss" or "m:ss", each missing part 0
            // ("PT4M13S" gives "4:13", "PT3M5S" "3:05", "PT1H2M3S" "1:02:03"), otherwise keep only
            // its digits
            String str = videoItem.getDuration();
            try {
                if (str.contains("H") || str.contains("M")) {
                    // The "0" before each group makes a missing part parse as zero. Trace for
                    // "PT4M13S": hours is empty, so the result is "0:04:013", which splits into 0,
                    // 4 and 13.
                    String[] separated = str.replaceAll("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?", "0$1:0$2:0$3").split(":");
                    int hours = Integer.parseInt(separated[0]), mins = Integer.parseInt(separated[1]), sec = Integer.parseInt(separated[2]);
                    // Hours show only when nonzero; minutes are not padded when there are no
                    // hours, but seconds always get two digits.
                    str = hours > 0 ? String.format("%d:%02d:%02d", hours, mins, sec) : String.format("%d:%02d", mins, sec);

                } else {
                    // Seconds-only values keep just their digits: "PT45S" becomes "45" and "PT0S"
                    // becomes "0", which is then shown as Live.
                    str = str.replaceAll("[^\\d.]", "");
                }

            }catch (Exception e){
                // an unexpected format is shown as it is
            }

            mTitle.setText(videoItem.getTitle());
            mDescription.setText(videoItem.getViews());
            mChannel.setText(videoItem.getChannel());
            if (str.equals("0")) {
                mTvVideoStatus.setText("Live");
            } else {
                mTvVideoStatus.setText(str);
            }

            AppPreferences mAppPreferences=AppPreferences.getInstance(mContext);

            // The liked list is read again on every bind, so a redraw always matches the stored
            // state.
            ArrayList<String> ids = mAppPreferences.getList(Constants.LIKED);

            // Only an exact id among the stored liked ids counts as liked.
            if (ids.contains(videoItem.getId())) {
                mImgIcLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_filled));
            }else {
                mImgIcLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart));
            }

            // The listener is set again on each bind and captures this videoItem, so a recycled
            // holder acts on the item it currently shows.
            mImgIcLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences mAppPreferences=AppPreferences.getInstance(mContext);
                    ArrayList<String> ids = mAppPreferences.getList(Constants.LIKED);
                    // This toggles the like: an id that is already stored is removed, and any
                    // other id is added.
                    if (ids.contains(videoItem.getId())){
                        AppPreferences.getInstance(mContext).removeIDFromList(videoItem.getId(),Constants.LIKED);
                    }else{
                        AppPreferences.getInstance(mContext).addIdToList(videoItem.getId(),Constants.LIKED);
                    }
                    // Redraws every row so bindItem reads the changed list and swaps the heart
                    // icon.
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public void onClick(View view) {
            try {
                // Uses the holder's current adapter position. If that lookup throws, the catch
                // below prints the trace and no activity starts.
                String title = mVideosList.get(getAdapterPosition()).getTitle();
                String[] separated = title.split(" ");
                pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_ID, mVideosList.get(getAdapterPosition()).getId());
                // Only the first two words are kept: "Funny cat video" becomes "Funny cat", and a
                // one-word title is kept whole.
                pageMediaSharedPreferencesEditor.putString(Constants.VIDEO_TITTLE, separated.length > 1 ? separated[0] + " " + separated[1] : title);
                // commit writes synchronously, so both values are stored before the intent below
                // is sent.
                pageMediaSharedPreferencesEditor.commit();
                AppPreferences.getInstance(mContext).addIdToList(mVideosList.get(getAdapterPosition()).getId(),Constants.HISTORY);
                // The SEARCH list stores the title, not the id, through the same add method.
                AppPreferences.getInstance(mContext).addIdToList(mVideosList.get(getAdapterPosition()).getTitle(),Constants.SEARCH);
                Intent intent=new Intent(mContext,PlayerActivity.class);
                mContext.startActivity(intent);}
                catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
       AdView mAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            mAdView = (AdView) itemView.findViewById(R.id.adView);
        }

        public void bindItem(VideoItem videoItem) {
            // A new request is built on every bind, so a recycled ad row loads a fresh ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }


    }

}
