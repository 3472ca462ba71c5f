/*
 * Lets the user choose a destination, either by typing a keyword or by using a stored home or
 * company shortcut, and returns the choice to the calling screen. Each edit of the search box
 * sends a Baidu POI city search. onGetPoiResult fills pointList with the hits and preselects the
 * first hit into t, terminalName and terminalPoint. Tapping a list item, the sure button or a
 * stored shortcut calls skip(), which picks a result code and storage step from REQUEST_CODE. The
 * public static IS_HOME_CHOOSE and IS_COMPANY_CHOOSE flags carry a shortcut choice into skip(),
 * and back and skip() both clear them.
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.SpecialAddress;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.database.dao.TerminalDao;
import net.dorlevik.zhzx.database.manager.SpecialManager;
import net.dorlevik.zhzx.database.manager.TerminalManager;
import net.dorlevik.zhzx.utils.FunUtils;
import net.dorlevik.zhzx.utils.adapter.TerminalAdapter;

/**
 * @ClassName: TerminalActivity
 * @Description: 作为一个地址搜索功能接口，提供调用
 */
public class TerminalActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener
{
    // 打印LOG的调试开关
    private static final boolean DEBUG = true;
    
    private static final String TAG = "terminal";
    
    private RelativeLayout progress;

    /**
     * 传递请求的信息的code
     */
    public static int REQUEST_CODE = 0;
    /**
     * Result codes handed to setResult in skip(): NORMAL for request 1, APPOINTMENT_ORIGIN for 2,
     * APPOINTMENT_TERMINAL for 3, PERSONAL_CENTER_HOME for 4, PERSONAL_CENTER_COMPANY for 5.
     */
    private final static int NORMAL_CODE = 0x0010;
    private final static int APPOINTMENT_ORIGIN_CODE = 0x0013;
    private final static int APPOINTMENT_TERMINAL_CODE = 0x0014;
    private final static int PERSONAL_CENTER_HOME = 0x0015;
    private final static int PERSONAL_CENTER_COMPANY = 0x0016;
    
    /**
     * One extra key serves two jobs: reading the request code from the launching intent and
     * putting the chosen Terminal into the result intent.
     */
    private static String CODE = "dorlevik";
    
    /**
     * Only the first hit of a search result sets these. The sure button needs both to be non-null,
     * so it works only after a search has returned a hit that has a location.
     */
    private LatLng terminalPoint;
    private String terminalName;
    
    /**
     * Set by the home and company shortcuts and read in skip(). Because they are static they
     * outlive this instance, which is why back and skip() reset them.
     */
    public static boolean IS_HOME_CHOOSE = false;
    public static boolean IS_COMPANY_CHOOSE = false;
    private static final int HOME_CODE = 0x0011;
    private static final int COMPANY_CODE = 0x0012;
    
    private TextView sure;
    private ImageButton back;
    private EditText terminal;
    private ListView terminalList;
    /**
     * Starts as the stored terminals and is later refilled with search hits. The adapter is built
     * on this same list, so clearing it and calling notifyDataSetChanged empties the view.
     */
    List<Terminal> pointList = new ArrayList<Terminal>();    // 下拉框的数据List
    List<Terminal> terminals = new ArrayList<Terminal>();
    private TerminalAdapter adapter;
    private PoiSearch mSearch;
    
    private RelativeLayout home;
    private RelativeLayout company;
    private LinearLayout homeAndCom;
    TerminalDao dao;
    /**
     * The current choice, overwritten by an item click or by the first hit of each search; skip()
     * returns it.
     */
    Terminal t = new Terminal();
    
    /**
     * Loaded once in onCreate by type, 1 for company and 0 for home. Null means nothing is stored,
     * and onClick uses that to choose what a shortcut does.
     */
    SpecialAddress companyAddress;
    SpecialAddress homeAddress;
    
    //判断是否从百度地图界面所启动的TerminalActivity
    public static boolean isBaiduMapTerIn = false;
    
    public static boolean isBaiduMapStartIn = false;
    public static boolean isAppointStartIn = false;
    public static boolean isAppointEndIn = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terminal_search);
        // The starting intent must carry extras, or getExtras() returns null and this line throws.
        // If the "dorlevik" key is missing, REQUEST_CODE falls back to 0 and skip() sets no result.
        REQUEST_CODE = getIntent().getExtras().getInt(CODE, 0);
        pointList = TerminalManager.getInstance().query();
        // Type 0 is home and 1 is company, the same values that skip() writes through setType.
        homeAddress = SpecialManager.getInstance().queryByType(0);
        companyAddress = SpecialManager.getInstance().queryByType(1);
        initLayout();
        StaticValues.context = TerminalActivity.this;
    }
    
    /**
     * 初始化布局，作用布局：搜索栏，终点显示，
     * @Title: initLayout
     */
    private void initLayout()
    {
        back = (ImageButton) findViewById(R.id.terminal_search_back);
        sure = (TextView) findViewById(R.id.terminal_search_sure);
        terminal = (EditText) findViewById(R.id.terminal_search_edit);
        terminalList = (ListView) findViewById(R.id.terminal_search_list);
        progress = (RelativeLayout) findViewById(R.id.search_progress);
        home = (RelativeLayout) findViewById(R.id.search_for_home);
        company = (RelativeLayout) findViewById(R.id.search_for_company);
        homeAndCom = (LinearLayout) findViewById(R.id.search_home_and_com);
        
        progress.setVisibility(View.GONE);
        mSearch = PoiSearch.newInstance();
        // Search replies come back to this activity through onGetPoiResult.
        mSearch.setOnGetPoiSearchResultListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        home.setOnClickListener(this);
        company.setOnClickListener(this);
        
        // 预约和个人中心的请求不显示家和公司的快捷入口
        if (REQUEST_CODE == 4 || REQUEST_CODE == 5 || REQUEST_CODE == 2 || REQUEST_CODE == 3)
        {
            homeAndCom.setVisibility(View.GONE);
        }
         
        adapter = new TerminalAdapter(this, pointList, REQUEST_CODE);
        terminalList.setAdapter(adapter);
        terminalList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The chosen entry comes from the stored terminals before any search and from the
                // hits afterwards.
                t = pointList.get(position);
                skip();
            }
        });
        terminal.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // The spinner shows only for non-blank text, yet the search below is still sent
                // when the text is blank. onGetPoiResult hides the spinner whatever the outcome.
                if (s != null && !"".equals(s.toString().trim()))
                {
                    progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    progress.setVisibility(View.GONE);
                }
                Log.i(TAG, "afterTextChanged:" + s.toString().trim());
                
                // Searches only the city from app.getCity() and asks for page 0 alone. Every edit
                // sends a new request, and the replies arrive later through onGetPoiResult.
                mSearch.searchInCity((new PoiCitySearchOption()).city(app.getCity()).keyword(s.toString().trim())
                        .pageNum(0));
                if (DEBUG)
                {
                    Log.i("luxun--null", "city" + String.valueOf(mSearch));
                }
            }
        });
    }
    
    public void onClick(View v)
    {
        if (v == back)
        {
            // Clears the static shortcut flags so a later launch does not inherit them.
            IS_COMPANY_CHOOSE = IS_HOME_CHOOSE = false;
            FunUtils.hideInputs(TerminalActivity.this);
            AnimationUtil.AnimationPushToRight(TerminalActivity.this);
            finish();
        }
        else if (v == sure)
        {
            if (terminal.getText().toString().trim() != null
                    && !"".equals(terminal.getText().toString().trim()))
            {
                // Non-blank text is not enough here: a search must already have set terminalName
                // and terminalPoint, and t then holds its first hit.
                if (terminalName != null && terminalPoint != null)
                {
                    skip();
                }
                else
                {
                    Toast.makeText(TerminalActivity.this, "请输入正确的地址", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(TerminalActivity.this, "地址不能为空", Toast.LENGTH_LONG).show();
            }
        }
        else if (v == home)
        {
            // With no stored home, the flag is set, the shortcuts are hidden and the list is
            // emptied so the user searches for the place. The pick that follows reaches skip()
            // with the flag still set.
            if (homeAddress == null)
            {
                IS_HOME_CHOOSE = true;
                homeAndCom.setVisibility(View.GONE);
                pointList.clear();
                adapter.notifyDataSetChanged();
            }
            else if (homeAddress != null)
            {
                // A stored home finishes at once; in the map flow skip() copies it into t.
                IS_HOME_CHOOSE = true;
                skip();
            }
        }
        else if (v == company)
        {
            if (companyAddress == null)
            {
                IS_COMPANY_CHOOSE = true;
                homeAndCom.setVisibility(View.GONE);
                pointList.clear();
                adapter.notifyDataSetChanged();
            }
            else if (companyAddress != null)
            {
                IS_COMPANY_CHOOSE = true;
                skip();
             }
        }
        
    }
    
    /**
     * Hides the keyboard, then builds the caller's result from t according to REQUEST_CODE, clears
     * the shortcut flags and finishes. A REQUEST_CODE outside 1 to 5 finishes without setting a
     * result. For 2 and 3 t is returned as it is; for 4 and 5 it is also stored as home (type 0)
     * or company (type 1).
     */
    private void skip()
    {
        FunUtils.hideInputs(TerminalActivity.this);
        if (REQUEST_CODE == 1)
        {
            // This intent is never started; it is only the result data given to setResult below.
            Intent intent = new Intent(TerminalActivity.this, BaiduMapActivity.class);
            // 匹配家庭地址，公司地址
            SpecialAddress special = SpecialAddress.getInstance();
            // For the map flow, a home or company shortcut copies the stored address into t. A
            // plain search choice, or the place searched for when none is stored, is instead saved
            // through SpecialManager.insert.
            if (IS_HOME_CHOOSE && homeAddress != null)
            {
                // Reads home again from SpecialManager rather than using the homeAddress loaded in
                // onCreate.
                special = SpecialManager.getInstance().queryByType(0);
                special.setType(0);
                t.setAddress(special.getAddress());
                t.setAddressName(special.getAddressName());
                t.setPointLat(special.getPointLat());
                t.setPointLon(special.getPointLon());
                Log.i("点击家所传地址", t.getAddress() + t.getAddressName());
            }
            else if (IS_COMPANY_CHOOSE && companyAddress != null)
            {
                special.setType(1);
                special = SpecialManager.getInstance().queryByType(1);
                special.setType(1);
                t.setAddress(special.getAddress());
                t.setAddressName(special.getAddressName());
                t.setPointLat(special.getPointLat());
                t.setPointLon(special.getPointLon());
            }
            else
            {
                special.setAddress(t.getAddress());
                special.setAddressName(t.getAddressName());
                special.setPointLat(t.getPointLat());
                special.setPointLon(t.getPointLon());
                SpecialManager.getInstance().insert(special);
            }
            
            intent.putExtra(CODE, t);
            // Records in the shared app state that a destination was chosen.
            app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
            setResult(NORMAL_CODE, intent);
        }
        else
        {
            if (REQUEST_CODE == 2)
            {
                // Appointment flows only return t as the origin (2) or the destination (3), with
                // no storage.
                Intent intent = new Intent(TerminalActivity.this, BookingActivity.class);
                intent.putExtra(CODE, t);
                setResult(APPOINTMENT_ORIGIN_CODE, intent);
            }
            else if(REQUEST_CODE == 3)
            {
                Intent intent = new Intent(TerminalActivity.this, BookingActivity.class);
                intent.putExtra(CODE, t);
                setResult(APPOINTMENT_TERMINAL_CODE, intent);
            }
            
            else if (REQUEST_CODE == 4)
            {
                // A new type 0 record built from t is passed to insertOrUpdate before t is
                // returned to the personal center.
                SpecialAddress add = new SpecialAddress();
                add.setAddressName(t.getAddressName());
                add.setAddress(t.getAddress());
                add.setPointLat(t.getPointLat());
                add.setPointLon(t.getPointLon());
                add.setType(0);
                
                SpecialManager.getInstance().insertOrUpdate(add);
                
                Intent intent = new Intent(TerminalActivity.this, PersonalInformationActivity.class);
                intent.putExtra(CODE, t);
                setResult(PERSONAL_CENTER_HOME, intent);
            }
            else if (REQUEST_CODE == 5)
            {
                // The same as request 4, but stored with type 1 for company.
                SpecialAddress add = new SpecialAddress();
                add.setAddressName(t.getAddressName());
                add.setAddress(t.getAddress());
                add.setPointLat(t.getPointLat());
                add.setPointLon(t.getPointLon());
                add.setType(1);
                SpecialManager.getInstance().insertOrUpdate(add);
                
                Intent intent = new Intent(TerminalActivity.this, PersonalInformationActivity.class);
                intent.putExtra(CODE, t);
                setResult(PERSONAL_CENTER_COMPANY, intent);
            }
        }
        // Reset after every skip() so the next launch starts with no shortcut chosen.
        IS_COMPANY_CHOOSE = IS_HOME_CHOOSE = false;
        AnimationUtil.AnimationPushToRight(TerminalActivity.this);
        finish();
    }
    
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result)
    {
        
    }
    
    @Override
    public void onGetPoiResult(PoiResult result)
    {
        // A null reply or RESULT_NOT_FOUND only hides the spinner, leaving the list and t as they
        // were. Other error values still go on to getAllPoi, which may give null.
        if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND)
        {
            if (DEBUG)
            {
                Log.i(TAG, "onGetPoiResult");
            }
            List<PoiInfo> list = result.getAllPoi();
            if (list != null)
            {
                // Only a non-empty hit list clears pointList and preselects the first hit. An
                // empty list leaves the old entries and the old t, and the adapter is rebuilt on
                // them.
                if (list.size() > 0 && list != null && pointList != null)
                {
                    pointList.clear();
                    t.setAddress(list.get(0).address);
                    t.setAddressName(list.get(0).name);
                    terminalName = list.get(0).name;
                    // When the first hit has no location, terminalPoint and t's coordinates keep
                    // the values from an earlier reply.
                    if (list.get(0).location != null)
                    {
                        terminalPoint = list.get(0).location;
                        t.setPointLat(list.get(0).location.latitude);
                        t.setPointLon(list.get(0).location.longitude);
                    }
                }
                for (int i = 0; i < list.size(); i++)
                {
                    
                    // Each hit becomes a new Terminal; a hit without a location adds an entry with
                    // no coordinates set.
                    Terminal terminal = new Terminal();
                    Log.i(TAG, "address:" + list.get(i).address + "addressName:" + list.get(i).name);
                    terminal.setAddress(list.get(i).address);
                    terminal.setAddressName(list.get(i).name);
                    if (list.get(i).location != null)
                    {
                        terminal.setPointLat(list.get(i).location.latitude);
                        terminal.setPointLon(list.get(i).location.longitude);
                    }
                    
                    pointList.add(terminal);
                }
                // A new adapter is set on the same pointList, and the spinner is hidden once the
                // list is shown.
                adapter = new TerminalAdapter(this, pointList, REQUEST_CODE);
                terminalList.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            }
            else
            {
                progress.setVisibility(View.GONE);
            }
        }
        else
        {
            progress.setVisibility(View.GONE);
        }
    }
}
