/*
 * Base for screens made of pages in a ViewPager2 with a matching TabLayout. onCreate takes the
 * subclass's Page descriptors from definePages, sizes the pageTabs array to match and attaches an
 * adapter that makes one PlaceholderFragment per page. Each fragment inflates its page layout and
 * calls createPageUI, which stores a Tab holding the root view and child fragment manager and then
 * calls onPageCreated; page 0 also gets one onFirstPageLayout call. Page selection forwards the
 * stored Tab to onPageSelected, and the up button is routed through the back dispatcher.
 */
package com.lanralia.app.solitari.activities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.DeprecationUtils;

public abstract class TabbedActivity extends NavigationActivity {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getName();

    private Page[] pages;
    /**
     * Indexed like pages; an entry stays null until that page's fragment view has been created.
     */
    private Tab[] pageTabs;
    protected SectionsFrameAdapter sectionsFrameAdapter;
    protected ViewPager2 viewPager2;
    protected TabLayout tabLayout;

    @NonNull
    protected abstract Page[] definePages();

    protected int getActivityLayoutID() {
        return R.layout.v5_tabbed_activity;
    }

    /**
     * Viene invocato quando è stata creata la UI di una pagina
     *
     * @param pageNumber pagina in esame
     */
    protected abstract void onPageCreated(int pageNumber, Tab tab);

    protected void onFirstPageLayout(Tab tab) {
        // Viene invocato quando l'UI della prima pagina ha finito il layout
    }

    public void onPageSelected(int position, Tab pageUI) {
        // Se la pagina deve fare qualcosa quando viene resa visibile
    }

    @Nullable
    protected OnBackPressedCallback getOnBackPressedCallback() {
        return null;
    }

    final int getPagesCount() {
        return pages.length;
    }

    protected final Page getPage(int pageNumber) {
        return pages[pageNumber];
    }

    protected final Tab getPageUI(int pageNumber) {
        return pageTabs[pageNumber];
    }

    final void createPageUI(int pageNumber, final View root, FragmentManager pageFragmentManager) {
        final Tab tab = new Tab();
        tab.pageView = root;
        tab.pageFragmentManager = pageFragmentManager;
        pageTabs[pageNumber] = tab;

        // Only the first page watches for layout, and the listener removes itself after the first
        // call, so onFirstPageLayout runs once per created view.
        if (pageNumber == 0) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onFirstPageLayout(tab);
                    DeprecationUtils.removeOnGlobalLayout(root, this);
                }
            });
        }

        onPageCreated(pageNumber, tab);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the parent's onCreate
        // runs.
        setContentView(getActivityLayoutID());

        super.onCreate(savedInstanceState);

        pages = definePages();

        // Even though definePages is marked NonNull, a null result is rejected here before any
        // array is sized from it.
        if (pages == null) {
            throw new RuntimeException("Define pages");
        }

        pageTabs = new Tab[pages.length];

        sectionsFrameAdapter = new SectionsFrameAdapter(this);
        viewPager2 = findViewById(R.id.container);
        // A limit equal to the page count keeps every page within reach of the current one, so all
        // pages get their fragments and createPageUI calls without being visited; with 3 pages the
        // limit is 3.
        viewPager2.setOffscreenPageLimit(getPagesCount());
        viewPager2.setAdapter(sectionsFrameAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The Tab passed on can still be null if that page's view has not been created
                // yet.
                TabbedActivity.this.onPageSelected(position, pageTabs[position]);
            }
        });

        tabLayout = findViewById(R.id.tabs);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The third argument makes the mediator rebuild tabs when the adapter's data changes. Each
        // tab gets its page's title, and an icon only when the page set one.
        new TabLayoutMediator(tabLayout, viewPager2, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                Page page = getPage(position);
                tab.setText(page.getTitleResID());
                if (page.getIconResID() != Page.NO_ICON) {
                    tab.setIcon(page.getIconResID());
                }
            }
        }).attach();


        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DeprecationUtils.removeOnGlobalLayout(tabLayout, this);
            }
        });

        // The subclass callback is optional; when present it receives back presses, including
        // those routed from the up button.
        if (getOnBackPressedCallback() != null) {
            getOnBackPressedDispatcher().addCallback(getOnBackPressedCallback());
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the back dispatcher rather than finishing directly, so a
        // registered callback can intercept it.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public static class Tab {
        private View pageView;
        private FragmentManager pageFragmentManager;

        public View getPageView() {
            return pageView;
        }

        public FragmentManager getPageFragmentManager() {
            return pageFragmentManager;
        }
    }

    public static class Page implements Parcelable {

        private int titleResID;
        private int layoutResID;
        private int iconResID = NO_ICON;

        public static final int NO_ICON = -1;

        private Page() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as title, layout, icon; createFromParcel reads them in the same
            // order, and both must change together.
            dest.writeInt(titleResID);
            dest.writeInt(layoutResID);
            dest.writeInt(iconResID);
        }

        public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {

            @Override
            public Page createFromParcel(Parcel source) {
                int titleResID = source.readInt();
                int layoutResID = source.readInt();
                Page page = new Page();
                page.titleResID = titleResID;
                page.layoutResID = layoutResID;
                page.iconResID = source.readInt();
                return page;
            }

            @Override
            public Page[] newArray(int size) {
                return new Page[size];
            }
        };

        public int getLayoutResID() {
            return layoutResID;
        }

        public int getTitleResID() {
            return titleResID;
        }

        public int getIconResID() {
            return iconResID;
        }

        /**
         * Resource ID 0 counts as unset, so title and layout are required while the icon stays
         * optional at NO_ICON.
         */
        boolean check() {
            return titleResID != 0 &&
                    layoutResID != 0;
        }

        public static class Builder {
            private final Page page;

            private Builder() {
                page = new Page();
            }

            public Builder titleResID(int titleResID) {
                page.titleResID = titleResID;
                return this;
            }

            public Builder layoutResID(int layoutResID) {
                page.layoutResID = layoutResID;
                return this;
            }

            public Builder iconResID(int iconResID) {
                page.iconResID = iconResID;
                return this;
            }

            /**
             * Returns the builder's own Page instance, so setter calls after build still change
             * the returned page.
             */
            public final Page build() {
                if (!page.check()) {
                    throw new RuntimeException("Missing required params");
                }

                return page;
            }
        }

        public static Builder getBuilder() {
            return new Builder();
        }
    }

    public static class PlaceholderFragment extends Fragment {

        protected static final String PAGE_INDEX = "page_index";

        /**
         * The page index goes into the arguments so a fragment the system recreates can still find
         * its page.
         */
        public static PlaceholderFragment newInstance(int pageIndex) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(PAGE_INDEX, pageIndex);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int pageIndex = getArguments().getInt(PAGE_INDEX);

            // The host activity must be a TabbedActivity; the index selects the layout from the
            // Page array that onCreate defined.
            View view = inflater.inflate(getTabbedActivity().getPage(pageIndex).getLayoutResID(), container, false);
            // The child fragment manager is passed so a page can host nested fragments inside its
            // own view.
            getTabbedActivity().createPageUI(pageIndex, view, getChildFragmentManager());
            return view;
        }

        private TabbedActivity getTabbedActivity() {
            return (TabbedActivity) getActivity();
        }
    }

    /**
     * Declared as an inner class so item count and fragments follow the outer activity's pages
     * array.
     */
    public class SectionsFrameAdapter extends FragmentStateAdapter {

        public SectionsFrameAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            return getPagesCount();
        }
    }
}
