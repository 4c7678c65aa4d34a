package chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.adapter.LikeAdapter;
import chat.adapter.VisitorUserAdapter;
import chat.iview.ILikePeopleView;
import chat.presenter.ILikePeoplePresenter;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.EventBusModel;
import com.app.form.SimpleForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

public class LikeActivity extends BaseActivity implements View.OnClickListener, ILikePeopleView, XRecyclerView.LoadingListener {


    private XRecyclerView recyclerView;
    private LikeAdapter adapter;
    private ILikePeoplePresenter presenter;
    /**
     * True only for the like-me list (from == 1). It selects showLikeMeUsers over showLikeUsers,
     * changes item clicks and gates the EventBus post in onDestroy.
     */
    private boolean likeMe;

    private View noPromptView;
    private TextView noWatchText1;
    private TextView noWatchText2;


    @Override
    protected Presenter getPresenter() {
        return getLikePresenter();
    }

    /**
     * Creates the presenter on first use and gives it this activity as context, so getPresenter
     * and every loader share one instance. The visitor-mode paths read the field directly and rely
     * on initializeView having called this first.
     */
    protected ILikePeoplePresenter getLikePresenter() {
        if (BaseUtils.isEmpty(presenter)) {
            presenter = new ILikePeoplePresenter(this);
            presenter.setContext(this);
        }
        return presenter;
    }

    private UserSimpleP currentUser;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        //基本视图初始化
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without a form the method returns before any view is found, leaving recyclerView and
        // both adapters null. onResume, requestDataFinish and onDestroy check recyclerView for
        // null and still return without error.
        SimpleForm form = (SimpleForm) getParam();
        if (BaseUtils.isEmpty(form)) {
            return;
        }
        // 0 gives the I-like list with likeMe false, 1 the like-me list, 100 the visitor list with
        // likeMe left false. Any other value leaves both flags false, so the screen behaves as the
        // I-like list with no title set.
        if (form.getFrom() == 0) {
            setTitle(getString(R.string.txt_i_like));
            this.likeMe = false;
        } else if (form.getFrom() == 1) {
            setTitle(getString(R.string.txt_like_i));
            this.likeMe = true;
        }else if(form.getFrom() == 100){
            setTitle(getResString(R.string.who_has_seen_me));
            this.isVisitor = true;
        }
        // The presenter gets likeMe even in visitor mode, where it is false.
        getLikePresenter().setListType(likeMe);
        this.currentUser = UserControllerImpl.getInstance().getCurrentUser();
        this.recyclerView = (XRecyclerView) this.findViewById(R.id.rv_message_list);
        this.noPromptView = this.findViewById(R.id.v_no_prompt);
        this.noWatchText1 = (TextView) this.findViewById(R.id.tv_no_watch_1);
        this.noWatchText2 = (TextView) this.findViewById(R.id.tv_no_watch_2);
        initVipViews();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // With no item animator, notifyDataSetChanged after a chat redraws rows without change
        // animations.
        this.recyclerView.setItemAnimator(null);
        if(!isVisitor) {
            // In the like-me list the row opens a chat only once canRead is true; otherwise it
            // opens the user's detail page with 0 as the second argument. The I-like list always
            // opens a chat.
            this.adapter = new LikeAdapter(this, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int mPosition) {
                    if (likeMe) {
                        if (LikeActivity.this.canRead) {
                            chatWith(mPosition);
                        } else {
                            BaseControllerFactory.getFunctionRouter().gotoOtherDetails(adapter.getUser(mPosition).getId(), 0);
                        }
                    } else {
                        chatWith(mPosition);
                    }
                }

                @Override
                public void onItemLongClick(View view, int mPosition) {
                }
            });
            this.recyclerView.setAdapter(this.adapter);
        }else{
            visitorAdapter = new VisitorUserAdapter(this,presenter);
            this.recyclerView.setAdapter(this.visitorAdapter);
        }
        this.recyclerView.setLoadingListener(this);
    }



    /**
     * Opens a chat with the row's user. The success callback changes that same user object: it
     * clears unread_num and the lock flag, sets last_message_status to 2 and then redraws the
     * whole list.
     */
    private void chatWith(int position) {
        final ChatListP.User user = this.adapter.getUser(position);
        BaseControllerFactory.getFunctionRouter().gotoChat(user.getNickname(), user.getAvatar_small_url(), user.getId(), user.getEmchat_id(), new HttpListenerForChat() {
            @Override
            public void onSuccess() {
                user.setUnread_num(0);
                user.setIs_show_lock(false);
                user.setLast_message_status(2);
                adapter.notifyDataSetChanged();

            }
        });

    }

    private TextView persolNumText,clickMoreText;
    private RecyclerView fuzzyRecyclerView;
    private View vipView;
    private View burlView;
    private VisitorUserAdapter visitorAdapter;
    /**
     * Last value reported by showLikeList or showLikeVisitor; false until the first response
     * arrives.
     */
    private boolean canRead;
    private boolean isVisitor = false;
    /**
     * Finds the views of the locked panel. vipView contains the strip and the count text.
     * clickMoreText opens the membership route, the same one the strip items and tv_open_member
     * open.
     */
    private void initVipViews(){
        this.vipView = findViewById(R.id.ll_no_vip);
        fuzzyRecyclerView = (RecyclerView)this.vipView.findViewById(R.id.recy_lock_persol);
        persolNumText = (TextView)this.vipView.findViewById(R.id.txt_persol_num);
        this.clickMoreText = (TextView)this.findViewById(R.id.txt_click_more);
        burlView = findViewById(R.id.ll_burl);
        clickMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "url://m/users/my_vip";
                getLikePresenter().getAppController().getFunctionRouter().openWeex(url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(recyclerView != null) {
            // Runs only while canRead is false, which includes the time before any response has
            // arrived.
            if(!canRead) {
                recyclerView.c();
            }
        }
    }

    @Override
    protected void initializeListener() {
    }
    @Override
    public void startRequestData() {
    }
    @Override
    public void onRefresh() {
        //下拉刷新
        if(this.isVisitor){
            this.presenter.refreshing = true;
            this.presenter.refreshVisitors();
        }else {
            getLikePresenter().loadLikeUsers(true);
        }
    }
    @Override
    public void onLoadMore() {
        //上拉加载
        if(this.isVisitor){
            this.presenter.refreshing = false;
            this.presenter.loadMoreVisitors();
        }else {
            getLikePresenter().loadLikeUsers(false);
        }

    }
    /**
     * Called when a request ends. After the base handling, the list receives its two
     * end-of-request calls, but only if it was found.
     */
    @Override
    public void requestDataFinish() {//完成请求
        super.requestDataFinish();
        if(recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }
    @Override
    protected void onDestroy() {
        // Only the like-me screen posts the event with code 17, and it does so before
        // super.onDestroy.
        if (this.likeMe) {
            EventBusModel model = new EventBusModel();
            model.setCode(17);
            EventBus.getDefault().post(model);
        }
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.a();
        }

    }
    /**
     * When can_read is true, the whole page goes to the visitor adapter and the locked panel is
     * hidden. Otherwise the first three users stay in the list and the rest go to a mode-1 strip,
     * which shows every remaining user. Example: 10 users and total_entries 25 give 3 rows, 7
     * blurred avatars and a prompt counting 22. With three or fewer users, burlView turns
     * INVISIBLE, which keeps its space, and all users are listed. The count text is left as it was
     * unless total_entries is above 3.
     */
    @Override
    public void showLikeVisitor(VisitUserP visitorP){
        this.canRead = visitorP.isCan_read();
        if(visitorP.isCan_read()){
            hideView(this.noPromptView);
            hideView(this.vipView);
            this.visitorAdapter.setUsers(visitorP.getUsers());
        }else{
            hideView(this.noPromptView);
            showView(this.vipView);
            List werList = visitorP.getUsers();
            if(werList.size() > 3){
                burlView.setVisibility(View.VISIBLE);
                List palcer = new ArrayList<>();
                for (int i =0;i < 3;i++){
                    palcer.add(werList.get(i));
                }
                visitorAdapter.setUsers(palcer);
                List lockerlist = new ArrayList<>();
                for (int i =3;i < werList.size();i++){
                    lockerlist.add(werList.get(i));
                }
                FuzzyPersolAdapter fuzzyPersolAdapter = new FuzzyPersolAdapter(this,1);
                fuzzyPersolAdapter.setSimpleUsers(lockerlist);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                fuzzyRecyclerView.setLayoutManager(manager);
                fuzzyRecyclerView.setAdapter(fuzzyPersolAdapter);
                if(visitorP.getTotal_entries() > 0){
                    if(visitorP.getTotal_entries()-3 > 0) {
                        int totalNum = visitorP.getTotal_entries()-3;
                        persolNumText.setText(String.format("还有%d个查看了你的资料哦\n开通会员查看全部", totalNum));
                    }
                }
            }else{
                burlView.setVisibility(View.INVISIBLE);
                visitorAdapter.setUsers(werList);
            }
        }
    }
    /**
     * Shows the empty prompt with the no-one-watch text and hides the list. vipView is left as it
     * is.
     */
    @Override
    public void clearLikeList() {
        showView(noPromptView);
        hideView(recyclerView);
        noWatchText1.setText(getString(R.string.txt_no_one_watch));
        noWatchText2.setText(getString(R.string.txt_greeting));
    }

    /**
     * The first argument, named lock, is passed on as the refresh flag. canRead is stored before
     * dispatching, so later clicks and onResume see the new value.
     */
    @Override
    public void showLikeList(boolean lock, boolean canRead, ChatListP user) {
        this.canRead = canRead;
        if (this.likeMe) {
            showLikeMeUsers(lock, canRead, user);
        } else {
            showLikeUsers(lock,user);
        }

    }

    /**
     * On refresh, a null or empty page hides the list and shows the no-like prompt; a non-empty
     * page shows the list and passes true to refreshUsers. On load-more, an empty page changes
     * nothing, so the prompt never appears then; a non-empty page passes false.
     */
    private void showLikeUsers(boolean refresh,ChatListP user){
        if(refresh){
            if(BaseUtils.isEmpty(user) || BaseUtils.isEmpty(user.getUsers())){
                hideView(recyclerView);
                noWatchText1.setText(getString(R.string.txt_no_like_one));
                noWatchText2.setText(getString(R.string.txt_greeting));
                showView(noPromptView);
            }else {
                if(!BaseUtils.isEmpty(user.getUsers())) {
                    hideView(noPromptView);
                    showView(recyclerView);
                    adapter.refreshUsers(true, user.getUsers());
                }
            }
        }else{
            if(!BaseUtils.isEmpty(user) && !BaseUtils.isEmpty(user.getUsers())){
                hideView(noPromptView);
                showView(recyclerView);
                adapter.refreshUsers(false,user.getUsers());
            }
        }
    }


    private void showLikeMeUsers(boolean refresh, boolean canReads, final ChatListP user) {
        // Locked like-me list. An empty or missing list on refresh shows the empty prompt and hides
        // the strip, and on load-more changes nothing; otherwise burlView is shown even with three
        // or fewer users.
        if(!canReads){
            vipView.setVisibility(View.VISIBLE);
            if(BaseUtils.isEmpty(user) || BaseUtils.isEmpty(user.getUsers())){
                if(refresh) {
                    showView(noPromptView);
                    noWatchText1.setText(getString(R.string.txt_no_one_like));
                    noWatchText2.setText(getString(R.string.txt_greeting));
                    burlView.setVisibility(View.GONE);
                }
            }else{
                hideView(noPromptView);
                burlView.setVisibility(View.VISIBLE);
                List<ChatListP.User> werList = user.getUsers();
                // The split repeats on every page, load-more included, and each page builds a new
                // strip adapter from its own users only. Example: 9 users and total_entries 20 put
                // 3 users in the list and 6 into a mode-0 strip that draws at most 4 of them; the
                // text then counts 17.
                if(werList.size() > 3){
                    List<ChatListP.User> palcer = new ArrayList<>();
                    for (int i =0;i < 3;i++){
                        palcer.add(werList.get(i));
                    }
                    this.adapter.refreshUsers(refresh,palcer);
                    List<ChatListP.User> lockerlist = new ArrayList<>();
                    for (int i =3;i < werList.size();i++){
                        lockerlist.add(werList.get(i));
                    }
                    FuzzyPersolAdapter fuzzyPersolAdapter = new FuzzyPersolAdapter(this,0);
                    fuzzyPersolAdapter.setUsers(lockerlist);
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    fuzzyRecyclerView.setLayoutManager(manager);
                    fuzzyRecyclerView.setAdapter(fuzzyPersolAdapter);
                    if(user.getTotal_entries() > 0){
                        if(user.getTotal_entries()-3 > 0) {
                            int totalNum = user.getTotal_entries()-3;
                            persolNumText.setText(String.format("还有%d个异性对你表达喜欢哦\n开通会员查看全部", totalNum));
                        }
                    }
                }else{
                    // Three or fewer users all go to the main list, while burlView stays visible
                    // as set above.
                    this.adapter.refreshUsers(refresh, user.getUsers());
                }
            }

        }else {
            if(refresh){
                if(BaseUtils.isEmpty(user) || BaseUtils.isEmpty(user.getUsers())){
                    hideView(recyclerView);
                    hideView(vipView);
                    noWatchText1.setText(getString(R.string.txt_no_one_like));
                    noWatchText2.setText(getString(R.string.txt_greeting));
                    showView(noPromptView);
                }else {
                    if(!BaseUtils.isEmpty(user.getUsers())) {
                        hideView(noPromptView);
                        hideView(vipView);
                        showView(recyclerView);
                        adapter.refreshUsers(true, user.getUsers());
                    }
                }
            }else{
                if(!BaseUtils.isEmpty(user) && !BaseUtils.isEmpty(user.getUsers())){
                    hideView(noPromptView);
                    hideView(vipView);
                    showView(recyclerView);
                    adapter.refreshUsers(false,user.getUsers());
                }
            }
        }
    }


    /**
     * Strip of blurred avatars. Mode 0 reads the ChatListP.User list and mode 1 the UserSimpleP
     * list; the other list is never read. Both setters only store the reference and notify
     * nothing, so the list must be set before setAdapter, which is the order both callers use.
     */
    class FuzzyPersolAdapter extends RecyclerView.Adapter<FuzzyPersolAdapter.FPHolder>{

        private List<ChatListP.User> users = new ArrayList<>();
        private List<UserSimpleP> simpleUsers = new ArrayList<>();
        private Context context;
        private int mode ;
        FuzzyPersolAdapter(Context context,int mode){
            this.context = context;
            this.mode = mode;
        }
        void setSimpleUsers(List<UserSimpleP> users){
            this.simpleUsers = users;
        }
        @Override
        public FPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(FPHolder holder, int position) {
            bindHolder(holder,position);
        }

        public FPHolder createHolder(ViewGroup parent, int viewType) {
            return new FPHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuzzy_persol, parent, false));
        }

        /**
         * Glide loads the avatar with a BlurTransformation and the round default as placeholder,
         * and skips the load when the URL is empty. The lock icon goes only on the last counted
         * position. Holders are reused, so the other branch has to hide it again.
         */
        public void bindHolder(FPHolder holder, int position) {
            String imageUrl;
            if(mode == 0) {
                imageUrl = users.get(position).getAvatar_small_url();
            }else{
                imageUrl = simpleUsers.get(position).getAvatar_small_url();
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(context).load(imageUrl).placeholder(R.drawable.avatar_default_round).dontAnimate()
                        .bitmapTransform(new Transformation[]{new BlurTransformation(context, 5, 4)})
                        .into(holder.avatarView);
            }
            if(position == getItemCount() - 1) {
                holder.lockView.setVisibility(View.VISIBLE);
            }else{
                holder.lockView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "url://m/users/my_vip";
                    getLikePresenter().getAppController().getFunctionRouter().openWeex(url);
                }
            });
        }

        /**
         * Mode 0 caps the count at 4, so with 6 users only 4 are shown and the lock sits on the
         * fourth. Mode 1 has no cap, so 6 users give 6 items.
         */
        @Override
        public int getItemCount() {
            if(mode == 0) {
                if (users.size() > 4) {
                    return 4;
                }
                return users.size();
            }else{
                return simpleUsers.size();
            }
        }
        public void setUsers(List<ChatListP.User> users){
            this.users = users;
        }

        class FPHolder extends RecyclerView.ViewHolder{

            private CircleImageView avatarView;
            private ImageView lockView;

            FPHolder(View view) {
                super(view);
                this.avatarView = (CircleImageView)view.findViewById(R.id.civ_avatar);
                this.lockView = (ImageView)view.findViewById(R.id.img_lock);
            }
        }
    }

    /**
     * Acts only on tv_open_member, which opens the membership route through the app controller;
     * other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_open_member) {
            String url = "url://m/users/my_vip";
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex(url);
        }
    }
}
