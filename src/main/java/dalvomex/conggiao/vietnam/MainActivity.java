/*
 * Builds one action-bar tab per fragment class, labelled by index from a string array, and puts a
 * new instance of that fragment into the content area whenever its tab is selected. The menu
 * offers an online and an offline playlist entry. Choosing one opens the playlist picker for that
 * kind, and picking a playlist plays a random song from it.
 */
package dalvomex.conggiao.vietnam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import dalvomex.conggiao.slidelist.BXH_Fragment;
import dalvomex.conggiao.slidelist.DangLe_Fragment;
import dalvomex.conggiao.slidelist.DangMe_Fragment;
import dalvomex.conggiao.slidelist.GiangSinh_Fragment;
import dalvomex.conggiao.slidelist.GioiTre_Fragment;
import dalvomex.conggiao.slidelist.Hay_Fragment;
import dalvomex.conggiao.slidelist.HiepLe_Fragment;
import dalvomex.conggiao.slidelist.Home_Fragment;
import dalvomex.conggiao.slidelist.KetLe_Fragment;
import dalvomex.conggiao.slidelist.KhongLoi_Fragment;
import dalvomex.conggiao.slidelist.LTX_Fragment;
import dalvomex.conggiao.slidelist.Moi_Fragment;
import dalvomex.conggiao.slidelist.MuaChay_Fragment;
import dalvomex.conggiao.slidelist.NhapLe_Fragment;
import dalvomex.conggiao.slidelist.Off_Fragment;
import dalvomex.conggiao.slidelist.PhucSinh_Fragment;
import dalvomex.conggiao.slidelist.Played_Fragment;
import dalvomex.conggiao.slidelist.Search_Fragment;
import dalvomex.conggiao.slidelist.ThanhThan_Fragment;

/**
 * The main screen: a tab a list (titles in R.array.tabs, in this order), and the playlists in the
 * action bar's menu.
 */
public class MainActivity extends Activity {
    /**
     * Order matters: index i is paired with titles[i] from R.array.tabs, so that array needs at
     * least these 19 entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] TABS = {Home_Fragment.class, Moi_Fragment.class, Hay_Fragment.class,
            BXH_Fragment.class, NhapLe_Fragment.class, DangLe_Fragment.class, HiepLe_Fragment.class,
            KetLe_Fragment.class, DangMe_Fragment.class, GiangSinh_Fragment.class, MuaChay_Fragment.class,
            PhucSinh_Fragment.class, ThanhThan_Fragment.class, LTX_Fragment.class, GioiTre_Fragment.class,
            KhongLoi_Fragment.class, Off_Fragment.class, Played_Fragment.class, Search_Fragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String[] titles = getResources().getStringArray(R.array.tabs);
        for (int i = 0; i < TABS.length; i++) {
            // Only the class name is captured, so each selection instantiates a new fragment
            // rather than reusing an old one.
            String name = TABS[i].getName();
            // Adding the first tab also selects it, which fires onTabSelected and shows the first
            // fragment without any extra call.
            bar.addTab(bar.newTab().setText(titles[i]).setTabListener(new ActionBar.TabListener() {
                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    // replace removes whatever fragment the previous tab showed; the framework
                    // commits ft after this callback returns.
                    ft.replace(android.R.id.content, Fragment.instantiate(MainActivity.this, name));
                }

                // Nothing to undo here, because the next tab's replace removes this fragment.
                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }
            }));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 stands for the online playlists and id 0 for the offline ones;
        // onOptionsItemSelected tells them apart by these ids.
        menu.add(0, 1, 0, R.string.txt_playlists).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 0, 0, R.string.txt_playlists_off).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id other than 1 counts as offline. The same flag picks the table for both the
        // listing and the playback.
        boolean online = item.getItemId() == 1;
        PlaylistDialog.show(this, online, id -> PlaylistDialog.play(this, online, id));
        return true;
    }
}
