/*
 * Lists news items in a RecyclerView and opens an item's link when it is tapped. onViewCreated
 * configures the list, and onActivityCreated, which runs after it, starts the fetch. The fetch
 * parses a response wrapper, replaces newsList and calls showNews, which sets a new adapter if the
 * fragment is still ready. getShareArea gives OnShareListener callers the region to capture, built
 * from the container width and the heights of the rows now laid out.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.News;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;

public class NewsFragment extends BaseFragment implements OnShareListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Starts as an empty list and is replaced by each successful parse; the parse may yield null,
     * and showNews then sets no adapter.
     */
    private List<News> newsList = new ArrayList<>();

    @Override
    public Rect getShareArea(Activity activity) {
        FrameLayout container = activity.findViewById(R.id.news_container);
        int width = container.getWidth();
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        int height = 0;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            height += recyclerView.getChildAt(i).getHeight();
        }
        return new Rect(0, 0, width, height);
    }

    void setupRecyclerView() {
        // The RecyclerView is set up before loadNews runs, so showNews can attach an adapter to a
        // list that is already configured.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_white));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void loadNews() {
        // Request errors are ignored, and malformed JSON is only logged, so a failed load leaves
        // the list as it was.
        CWBService.fetchNews(getContext(), new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    News.Response newsResponse = GsonMapper.fromJson(gson, response, News.Response.class);
                    if (newsResponse != null && newsResponse.getData() != null) {
                        newsList = GsonMapper.fromJsonList(gson, newsResponse.getData(), News.class);
                        showNews();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {}
        });
    }

    void showNews() {
        // The response can arrive after the fragment has lost its view, so the adapter is only set
        // when Availability reports the fragment as ready.
        if (!Availability.isFragmentReady(this)) {
            return;
        }
        if (newsList != null) {
            // Each call sets a new adapter over the current newsList instead of updating the
            // existing one.
            mRecyclerView.setAdapter(new ItemAdapter(13, newsList, new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Parcelable item) {
                    if (item instanceof News) {
                        News news = (News) item;
                        // Opens the news link in an external viewer
                        if (!TextUtils.isEmpty(news.getLink())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(news.getLink()));
                            startActivity(intent);
                        }
                    }
                }
            }));
        }
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        // An empty arguments bundle is still attached, so getArguments returns non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, news is fetched again, and the view is already set up
        // by this point.
        loadNews();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

}
