/*
 * Binds ranking entries into item_rank_bear rows, showing each entry's like count, name and score,
 * a gold, silver or bronze image for the first three list positions, and a numeric rank for the
 * rest. Each row's like icon posts a GameLikeApi request asking for the opposite of the current
 * like state. The item's flag is flipped and the row rebound only when that call succeeds, so a
 * failed request leaves the shown state unchanged.
 */
package com.selviro.ysframework.ui.game.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.GameLikeApi;
import com.selviro.ysframework.http.api.LoadGameRankingApi;
import com.selviro.ysframework.http.model.HttpData;

public class BearGameRankAdapter extends BaseQuickAdapter<LoadGameRankingApi.Bean, BaseViewHolder> {

    Activity context;

    public BearGameRankAdapter(Activity activity) {
        super(R.layout.item_rank_bear);
        this.context = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, LoadGameRankingApi.Bean item) {
        ImageView imageView = helper.getView(R.id.iv_order);
        TextView orderText = helper.getView(R.id.order);
        ImageView iv_like = helper.getView(R.id.iv_like);

        iv_like.setSelected(item.isLike());
        helper.setText(R.id.point_praise_count, String.valueOf(item.getTbidocmentscoreCount()));
        helper.setText(R.id.name, item.getShowName());
        helper.setText(R.id.score, String.valueOf(item.getTbidocmentscoreValue()));

        // The rank comes from the item's index in the data list, not from a bean field, so entries
        // must already be sorted; the medal cases hide the number with INVISIBLE, which keeps its
        // space in the layout.
        switch (getItemPosition(item)) {
            case 0:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.gold);
                orderText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.silver);
                orderText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.bronze);
                orderText.setVisibility(View.INVISIBLE);
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                orderText.setVisibility(View.VISIBLE);
                // Positions start at zero, so index 3 shows "4".
                orderText.setText(String.valueOf(getItemPosition(item) + 1));
                break;
        }
        iv_like.setOnClickListener(view -> {
            // Sends the record code and the negated flag, e.g. true for an entry not yet liked.
            EasyHttp.post(MMkSdkManager.getInstance())
                    .api(new GameLikeApi(item.getTbidocmentscoreRecordcode(), !item.isLike()))
                    .request(new HttpCallback<HttpData<Void>>(null) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            // The position is looked up again when the response arrives, and
                            // notifyItemChanged reruns convert so iv_like's selected state matches
                            // the flipped flag.
                            item.setLike(!item.isLike());
                            notifyItemChanged(getItemPosition(item));
                        }
                    });
        });
    }
}
