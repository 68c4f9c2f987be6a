/*
 * Drives the profile tab: it fills the header from the login state and sends every tap to one
 * shared listener that opens login, profile, orders, addresses, help pages or logs out. initViews
 * binds the fields and attaches that listener, and initData reads those fields, so initViews must
 * have run before initData. Returning from the profile page with REQUEST_CODE_PROFILE runs
 * initData again, so the portrait and nickname are refreshed after an edit. Each onResume paints
 * the status bar.
 */
package com.wellara.faceshop.profile;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.login.LoginActivity;
import com.wellara.faceshop.order.activity.OrderActivity;
import com.wellara.faceshop.profile.activity.ConsigneeAddressActivity;
import com.wellara.faceshop.profile.activity.UserProfileActivity;
import com.wellara.faceshop.store.region.RegionManager;
import com.wellara.faceshop.webview.WebActivity;

public class MyFragment extends BaseFragment {

    /**
     * Passed to startActivityForResult for the profile page and matched again in onActivityResult
     * to decide whether the header is rebuilt.
     */
    public static final int REQUEST_CODE_PROFILE = 1;//请求码，修改个人信息请求码

    private SimpleDraweeView portraitView;//头像
    private TextView nicknameView;//昵称
    private TextView logoutView;//登出文案
    /**
     * One listener serves every tappable view bound in initViews and dispatches on the view id, so
     * a new entry needs both a case here and a setOnClickListener call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.my_portrait_sdv:/*点击头像和昵称要进行判断，如果未登录就进入登录页，如果已登录对应进入对应规定的页面*/
                case R.id.my_nickname:
                    // Logged-in users open their profile for a result so the header can refresh;
                    // anyone else goes to login with a plain start and nothing is refreshed on
                    // return.
                    if (UserManager.getSingleton().isLoggedIn()) {
                        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_PROFILE);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.my_order_entrance:/*点击进入订单页*/
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                    break;
                case R.id.my_address_entrance:/*点击进入地址列表*/
                    // Passing false opens the list in management mode with a plain startActivity,
                    // so no address is sent back here.
                    ConsigneeAddressActivity.actionStartActivity(getContext(), false);
                    break;
                case R.id.my_contact_customer_service:
                    // The page address is looked up by key from ServiceInfoManager at tap time,
                    // not stored in this class.
                    WebActivity.openLink(getActivity(), ServiceInfoManager.getInstance().getServerUrl("H5_QA"));
                    break;
                case R.id.my_about_faceshop:
                    WebActivity.openLink(getActivity(), ServiceInfoManager.getInstance().getServerUrl("H5_ABOUT"));
                    break;
                case R.id.my_logout_tv:
                    // Order matters: the session is dropped and the address cached in memory by
                    // RegionManager is cleared before login opens, so the next account does not
                    // see this one's address.
                    UserManager.getSingleton().logout();
                    RegionManager.getInstance().clearMemoryAddress();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // The fragment may be detached when the tap arrives, which makes getActivity()
                    // null; the host is finished only when it exists.
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_layout;
    }

    @Override
    protected void initViews(View rootView) {
        portraitView = (SimpleDraweeView) rootView.findViewById(R.id.my_portrait_sdv);//头像
        nicknameView = (TextView) rootView.findViewById(R.id.my_nickname);//昵称

        RelativeLayout orderLayout = (RelativeLayout) rootView.findViewById(R.id.my_order_entrance);//订单入口
        RelativeLayout addressLayout = (RelativeLayout) rootView.findViewById(R.id.my_address_entrance);//地址入口
        RelativeLayout customerServiceLayout = (RelativeLayout) rootView.findViewById(R.id.my_contact_customer_service);//客服
        RelativeLayout aboutLayout = (RelativeLayout) rootView.findViewById(R.id.my_about_faceshop);//关于
        logoutView = (TextView) rootView.findViewById(R.id.my_logout_tv);//登出

        //设置点击事件
        portraitView.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        orderLayout.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        customerServiceLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        //初始化用户信息，先判断是否已经登录了
        if (UserManager.getSingleton().isLoggedIn()) {
            // The logout link is visible only in the logged-in branch and hidden in the other.
            logoutView.setVisibility(View.VISIBLE);
            UserModel userModel = UserManager.getSingleton().getCurrentUser();
            // A null user, portrait or nick leaves that view as it was, so a partly filled profile
            // does not blank the header.
            if (userModel != null && userModel.portrait != null) {
                portraitView.setImageURI(userModel.portrait);
            }
            if (userModel != null && userModel.nick != null)
                nicknameView.setText(userModel.nick);
        } else {
            // Logged-out state: placeholder text and the bundled empty portrait; tapping either
            // opens login through the click listener.
            nicknameView.setText("登录/注册");
            portraitView.setActualImageResource(R.drawable.empty_portrait);
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the colour comes back after another screen changes the status
        // bar.
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.status_bar_F19B40, 0);
    }

    /**
     * 个人信息页回调，重新获取资料信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so a cancelled profile page still triggers a refresh.
        if (requestCode == REQUEST_CODE_PROFILE) {
            initData();
        }
    }
}
