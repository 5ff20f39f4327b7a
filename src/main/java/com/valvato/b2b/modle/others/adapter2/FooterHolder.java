/*
 * Drives a list footer row: it shows or hides the footer with a spinner and a loading message, and
 * turns it into an end-of-data message once the last page is reached.
 */
package com.valvato.b2b.modle.others.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvato.b2b.R;

public class FooterHolder extends RecyclerView.ViewHolder {

    /**
     * 脚步view
     */
    private View footerView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private Context context;

    public FooterHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        footerView = itemView;
        progressBar = (ProgressBar) footerView.findViewById(R.id.foot_loading_pb);
        loadingText = (TextView) footerView.findViewById(R.id.foot_loading_content);
    }

    /**
     *  加载更多时候更新状态
     */
    public void setLoading(boolean flag) {
        // When flag is false only the outer view is hidden, so the spinner and text keep their
        // last state until the next call with true.
        if (flag) {
            footerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText(context.getString(R.string.loading));
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     *  检查是否加载完毕
     */
    public void checkLoadEnd(int curPage, int nTotalPageNumber) {
        // This fires only when there is more than one page. For example, curPage 3 of 3 shows the
        // end message, but 1 of 1 leaves the footer as it was.
        if (curPage >= nTotalPageNumber && ((nTotalPageNumber>1))) {
            // setLoading(true) makes the footer visible first, and then the spinner is hidden so
            // that only the end text remains.
            setLoading(true);
            progressBar.setVisibility(View.GONE);
            loadingText.setText(context.getString(R.string.loadnodata));
        }
    }

}
