/*
 * Shows a list of common questions in which each question expands to reveal its answer. initview
 * picks the question titles by the locale's country and fills a matching array of answer rows: 8
 * rows for CN, TW and KR, and 9 rows otherwise. The rows are filled in the same order as the
 * titles. The inner adapter then reads both arrays by group and child position, so the titles and
 * answers must line up index for index. The back button closes the screen with a slide-out
 * animation.
 */
package com.dradavia.leravanapp.ui.activity.magictouch;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;

/**********************************************
 * 说明：常见问题
 *********************************************/
public class CommonProblemAct extends Activity implements View.OnClickListener {

    private TextView id_tv_title;
    private ImageView id_iv_left;
    private ExpandableListView id_ex_listview;
    /**
     * The question titles, one per expandable group.
     */
    private String[] groups;
    /**
     * The answers for each group: childs[g] holds the child rows of group g. Each row filled here
     * holds exactly one string.
     */
    private String[][] childs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_commonproblem);
        //添加Activity到堆栈
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);

        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.common_problem));
        id_ex_listview = (ExpandableListView) findViewById(R.id.expandableListView);
        initview();
    }

    private void initview() {
        // Chinese, Taiwanese and Korean locales pair the localized title array with 8 answer rows.
        // Every other country pairs the English title array with 9.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") || 
                getResources().getConfiguration().locale.getCountry().equals("TW") ||
                getResources().getConfiguration().locale.getCountry().equals("KR")) {
            groups = getResources().getStringArray(R.array.common_problem_title);
            childs = new String[8][];
        }else {
            groups = getResources().getStringArray(R.array.common_problem_title_en);
            childs = new String[9][];
        }
        // Rows 0 to 7 are filled for every locale. The answer for group g sits at childs[g][0], so
        // the title array must list the questions in this same order.
        childs[0] = new String[1];
		childs[0][0] = new String(getResources().getString(R.string.common_problem_one_context_sub1));
		childs[1] = new String[1];
		childs[1][0] = new String(getResources().getString(R.string.common_problem_two_context_sub1));
		childs[2] = new String[1];
		childs[2][0] = new String(getResources().getString(R.string.common_problem_three_context_sub1));
		childs[3] = new String[1];
		childs[3][0] = new String(getResources().getString(R.string.common_problem_four_context_sub1));
		childs[4] = new String[1];
		childs[4][0] = new String(getResources().getString(R.string.common_problem_five_context_sub1));
		childs[5] = new String[1];
		childs[5][0] = new String(getResources().getString(R.string.common_problem_six_context_sub1));
		childs[6] = new String[1];
		childs[6][0] = new String(getResources().getString(R.string.common_problem_seven_context_sub1));
		childs[7] = new String[1];
        childs[7][0] = new String(getResources().getString(R.string.common_problem_eight_context_sub1));
        // This is the inverse of the test above, so the ninth row is written exactly when childs
        // was sized 9. Writing it for CN, TW or KR would overflow the 8-slot array.
        if (!getResources().getConfiguration().locale.getCountry().equals("CN") && 
            !getResources().getConfiguration().locale.getCountry().equals("TW") &&
            !getResources().getConfiguration().locale.getCountry().equals("KR")) {
            childs[8] = new String[1];
            childs[8][0] = new String(getResources().getString(R.string.common_problem_nine_context_sub1));
        }


        // The adapter reads groups and childs directly, so both must be filled before this call.
        id_ex_listview.setAdapter(new MyExpandableListView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.id_iv_left:
            finish();
            // Called right after finish so that the slide-out animation applies to this activity's
            // exit.
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
               break;
       }

    }

    class MyExpandableListView extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The group count comes from the title array. Each group index must have a row in
            // childs, so the title array may hold no more entries than childs has rows (8 or 9).
            return groups.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Logs each group position whose child count is requested.
            Log.d("ProblemListTag", "-->"+groupPosition);
            return childs[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions. They stay stable because groups and childs are only
            // assigned in initview.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child id only has to be unique within its group, so the child position is enough.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            //复用缓存的convertView
            if (convertView == null) {
                // A row is inflated only when no recycled row is offered. A recycled row has its
                // arrow and title overwritten below, so no stale content remains.
                convertView = getLayoutInflater().inflate(R.layout.item_commonproblem_groups, null);
            }
            ImageView id_iv_more = (ImageView) convertView.findViewById(R.id.item_iv_more);
            // A collapsed group shows the up arrow and an expanded group the down arrow. Both
            // branches set the arrow because a recycled row may carry either one.
            if(!isExpanded){
            	id_iv_more.setBackgroundResource(R.mipmap.up_arrow);
            }else{
            	id_iv_more.setBackgroundResource(R.mipmap.down_arrow);
            	
            }
            
            TextView id_tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
            id_tv_title.setText(groups[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        	//复用缓存的convertView
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_commonproblem_child, null);
            }
            TextView id_tv_child = (TextView) convertView.findViewById(R.id.item_tv_child);
            // Each child row shows the single answer string stored for its group.
            id_tv_child.setText(childs[groupPosition][childPosition]);
            return convertView;
        }

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}



    }


}
