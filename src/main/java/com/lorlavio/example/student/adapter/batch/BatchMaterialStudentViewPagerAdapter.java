/*
 * Supplies a five-tab pager over one list of batch materials, with tabs for tests, videos,
 * documents, photos and live classes in that order. getItem builds each page's fragment, filtering
 * the shared list by material type for the video, document and photo tabs; the test and live-class
 * fragments get no data from here. instantiateItem updates the cached fragment fields whenever the
 * pager attaches a page, restored pages included. getCurrentFrag exposes those fields for the
 * first two tabs. Titles are fixed English strings, not resources.
 */
package com.lorlavio.example.student.adapter.batch;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.view.fragment.batch.DocumentMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.LiveClassMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.PhotoMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.TestMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.VideoMaterialFragment;

import java.util.ArrayList;
import java.util.List;

public class BatchMaterialStudentViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at five, matching the cases in getItem, getPageTitle and instantiateItem.
     */
    private static int pageCount = 5;
    private VideoMaterialFragment videoFragment;
    private TestMaterialFragment testFragment;
    private DocumentMaterialFragment documentFragment;
    private PhotoMaterialFragment photoFragment;
    private List<BatchMaterialData.MaterialsBean> materials;
    private LiveClassMaterialFragment liveClassFragment;

    public BatchMaterialStudentViewPagerAdapter(FragmentManager fm, List<BatchMaterialData.MaterialsBean> materials) {
        super(fm);
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                testFragment = new TestMaterialFragment();
                return testFragment;
            }
            case 1: {
                // Keeps only type-2 entries in list order; for example, types [0, 2, 1, 2] give
                // the video tab the entries at indexes 1 and 3. An empty result still creates the
                // fragment, with an empty list.
                List<BatchMaterialData.MaterialsBean> data = new ArrayList<>();
                for (BatchMaterialData.MaterialsBean m : materials) {
                    if (m.getType() == 2) {
                        data.add(m);
                    }
                }
                videoFragment = new VideoMaterialFragment(data);
                return videoFragment;
            }
            case 2: {
                // Type-0 entries go to the documents tab through the same order-keeping filter.
                List<BatchMaterialData.MaterialsBean> data = new ArrayList<>();
                for (BatchMaterialData.MaterialsBean m : materials) {
                    if (m.getType() == 0) {
                        data.add(m);
                    }
                }
                documentFragment = new DocumentMaterialFragment(data);
                return documentFragment;
            }
            case 3: {
                // Type-1 entries go to the photos tab; an entry whose type is not 0, 1 or 2
                // appears in none of the three filtered tabs.
                List<BatchMaterialData.MaterialsBean> data = new ArrayList<>();
                for (BatchMaterialData.MaterialsBean m : materials) {
                    if (m.getType() == 1) {
                        data.add(m);
                    }
                }
                photoFragment = new PhotoMaterialFragment(data);
                return photoFragment;
            }
            case 4:
                liveClassFragment = new LiveClassMaterialFragment();
                return liveClassFragment;
            default:
                return null;
        }
    }

    public void getStreamedLiveClass(String noti_id) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Tests";
            case 1:
                return "Videos";
            case 2:
                return "Documents";

            case 3:
                return "Photos";
            case 4:
                return "Live Classes";

        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);

        switch (position) {
            case 0:
                testFragment = (TestMaterialFragment) object;
                break;
            case 1:
                videoFragment = (VideoMaterialFragment) object;
                break;
            case 2:
                documentFragment = (DocumentMaterialFragment) object;
                break;
            case 3:
                photoFragment= (PhotoMaterialFragment) object;
                break;
            case 4:
                liveClassFragment= (LiveClassMaterialFragment) object;
                break;
        }
        return object;
    }

    /**
     * Position 0 gives the test fragment, or the video fragment if the test one was never
     * attached; 1 gives the video fragment or null; positions 2 to 4 reach the default branch and
     * return null.
     */
    public Fragment getCurrentFrag(int position) {

        try {
            switch (position) {
                case 0: {
                    if (testFragment != null) {
                        return testFragment;
                    }
                    // falls through to the next page's fragment
                }
                case 1: {
                    if (videoFragment != null) {
                        return videoFragment;
                    }
                    break;
                }
                default:
                    return null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
