/*
 * Shows one workflow task, identified by the "taskId" intent extra, and lets the user choose a
 * next node, handlers and a suggestion. onCreate inflates every view and then starts independent
 * web-service requests for the form data, the common suggestions and the next transition nodes;
 * each callback fills only its own views. The form response's flag selects one of two pre-inflated
 * detail layouts (发文单 or 收文单), which onClick attaches to mContent_view on the first expand and
 * afterwards only shows or hides. Choosing a node fetches that node's actors for the handler
 * dialog, and both the handler dialog and submission are refused until a node is chosen.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.DensityUtils;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.NoScrollListView;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.AffixListAdapter;
import com.talvivia.nanhang.adapter.CommenUseIdreaAdapter;
import com.talvivia.nanhang.adapter.TaskDetailsPDFAdpapter;
import com.talvivia.nanhang.bean.JianyiBean;
import com.talvivia.nanhang.bean.NodeBean;
import com.talvivia.nanhang.bean.PersonHandleBean;
import com.talvivia.nanhang.bean.TaskAttachment;
import com.talvivia.nanhang.bean.TaskDataDetails;
import com.talvivia.nanhang.bean.TaskDataForm;
import com.talvivia.nanhang.bean.TaskSuggestion;
import com.talvivia.nanhang.dialog.HandlePersonDialog;
import com.talvivia.nanhang.dialog.NodeDialog;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pdf.utils.BaseViewer;
import com.xc.lib.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.kobjects.base64.Base64;

/**
 * Acts as the click listener for every clickable view wired in initView. The shared fields are
 * filled later by request callbacks, so a click can arrive while they are still null or empty.
 */
public class TaskDetailsPdfActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Created lazily by setContentView(String) and reused afterwards; onPostCreate and onDestroy
	 * forward to it only when it exists.
	 */
	BaseViewer pdfview;
	/**
	 * Parent to which setContentView(String) adds the PDF viewer's view.
	 */
	private FrameLayout content;
	/**
	 * 标记
	 */
	private String frag;
	/**
	 * 内容切换
	 */
	private FrameLayout mContent_view;
	/**
	 * Header labels filled from the form's file fonts and, depending on the flag, from its title
	 * or its file title.
	 */
	private TextView mTv_file_size, mTv_file_title;
	/**
	 * 查看更多
	 */
	private TextView mTv_btn_more;
	/**
	 * 收起
	 */
	private TextView mTv_btn_shouqi;

	/**
	 * 正文文档
	 */
	private TextView mTv_zhengwen;
	// 公文名称/文件名称
	private TextView mTv_wnejian_pdf;

	/**
	 * 文件主送
	 */
	private TextView mTv_zhusong;
	/**
	 * 文书种类
	 */
	private TextView mTv_wenshuzhonglei;
	/**
	 * 流水号
	 */
	private TextView mTv_liushuihao;
	/**
	 * 发文编号
	 */
	private TextView mTv_fawenbianhao;
	/**
	 * 联系电话
	 */
	private TextView mTv_lianxidianhua;
	/**
	 * 拟稿人
	 */
	private TextView mTv_nigaoren;
	/**
	 * 紧急程度
	 */
	private TextView mTv_jinjichengdu;
	/**
	 * 抄送
	 */
	private TextView mTv_chaosong;
	/**
	 * 拟稿日期
	 */
	private TextView mTv_nigaoriqi;
	/**
	 * 拟稿部门
	 */
	private TextView mTv_nigaobumen;
	/**
	 * 份数
	 */
	private TextView mTv_fenshu;
	/**
	 * 附注
	 */
	private TextView mTv_fuzhu;

	/* 收文单 */
	/**
	 * 收文文件字号
	 */
	private TextView mTv_swwenjianzihao;
	/**
	 * 流水号
	 */
	private TextView mTv_swliushuihao;

	/**
	 * 紧急程度
	 */
	private TextView mTv_swjinjichengdu;
	/**
	 * 重要提示
	 */
	private TextView mTv_swzhongyaotishi;
	/**
	 * 页数
	 */
	private TextView mTv_swyeshu;
	/**
	 * 来文节制
	 */
	private TextView mTv_swlaiwenjiezi;
	/**
	 * 收文期
	 */
	private TextView mTv_swshouwenqi;
	/**
	 * 份数
	 */
	private TextView mTv_swfenshu;
	/**
	 * 附注
	 */
	private TextView mTv_swfuzhu;
	/**
	 * 类号
	 */
	private TextView mTv_swninleihao;

	/**
	 * Attachment list; its adapter starts on mAttachments and is given the server's list through
	 * setDatas.
	 */
	private NoScrollListView fujian_listview;

	/**
	 * 常用建议
	 */
	private TextView mTv_changyongjianyi;

	/**
	 * 最新评论建议
	 */
	private NoScrollListView mListview;

	/**
	 * Adapter of the approval suggestions; its toggle() is driven by the expand and collapse
	 * labels.
	 */
	private TaskDetailsPDFAdpapter mTaskDetailsPDFAdpapter;
	/**
	 * 常用建议下拉按钮
	 */
	private LinearLayout mBtn_xiala;

	/**
	 * 自定义意见输入框
	 */
	private EditText mEat_shuruyijian;
	/**
	 * pop window
	 */
	private PopupWindow pop;
	/**
	 * Empty starting lists for the suggestion and attachment adapters, so both adapters begin with
	 * a non-null list.
	 */
	private List<TaskSuggestion> listbeans;
	private List<TaskAttachment> mAttachments;// 附件集合
	private AffixListAdapter mAffixListAdapter;// 附件适配器
	/**
	 * Created in popupWindow() and filled by commonuseidea(), which is why popupWindow() runs
	 * first in onCreate.
	 */
	private CommenUseIdreaAdapter idreaAdapter;

	/**
	 * Both detail layouts are inflated once in onCreate. detailsView holds whichever one the first
	 * expand click attached and keeps it, even if frag changes later.
	 */
	private View contentDetails;
	private View contentShouWenView;
	private View detailsView = null;

	/**
	 * 节点view
	 */
	private View mJiedian_view;
	/**
	 * 节点
	 */
	private TextView mTv_jiedian;
	/**
	 * 处理人
	 */
	private TextView mTv_chuliren;
	private View mChuliren_view;
	/**
	 * A new dialog is built on every node-row click from the current mNodeBean.
	 */
	private NodeDialog dialog;
	/**
	 * 节点集合
	 */
	private List<NodeBean> mNodeBean;
	/**
	 * Actors returned for the chosen node, offered as candidates by the handler dialog; null until
	 * the first actor request succeeds.
	 */
	private List<PersonHandleBean> personHandleBeans;
	private HandlePersonDialog mHandlePersonDialog;
	/**
	 * Node chosen in the node dialog; null until a choice is made, and required by the handler and
	 * submit actions.
	 */
	private NodeBean node;
	private Button mTijiao_btn;
	/**
	 * Handlers last chosen, passed back into each new HandlePersonDialog together with the
	 * candidates.
	 */
	private List<PersonHandleBean> mPersonHandleBeans;
	private PersonHandleBean mPersonHandleBean;
	/**
	 * 打卡功能
	 */
	private Button mBtn_daka;
	/**
	 * onClick swaps the visibility of these two, so after each click one is VISIBLE and the other
	 * GONE.
	 */
	private TextView mTv_shenpi_more;
	private TextView mTv_shenpi_shouqi;

	/**
	 * Order matters here. initView creates the adapters and labels that the callbacks write to,
	 * popupWindow creates idreaAdapter before commonuseidea, and both detail layouts exist before
	 * the form callback fills them. The loading dialog shown here is hidden by the form request's
	 * onFinish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskdetails_pdf);
		initTitleBar();
		initView();
		popupWindow();
		showLoadingDialog();
		initDetails();
		initshouwendanDetails();
		getTaskFormData(getIntent().getStringExtra("taskId"));
		commonuseidea();
		getOA_GetNextTransitions(getIntent().getStringExtra("taskId"));

		Tools.cancelOver(fujian_listview);
		Tools.cancelOver(mListview);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("移动办公");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	/**
	 * 获取views
	 */
	public void initView() {
		// Lists are created before the adapters that wrap them.
		listbeans = new ArrayList<TaskSuggestion>();
		mAttachments = new ArrayList<TaskAttachment>();
		mContent_view = (FrameLayout) findViewById(R.id.content_view);

		mTv_file_size = (TextView) findViewById(R.id.tv_file_size);
		mTv_file_title = (TextView) findViewById(R.id.tv_file_title);
		mTv_btn_more = (TextView) findViewById(R.id.tv_btn_more);
		mTv_btn_more.setOnClickListener(this);
		mTv_btn_shouqi = (TextView) findViewById(R.id.tv_btn_shouqi);
		mTv_btn_shouqi.setOnClickListener(this);
		// 正文内容
		mTv_zhengwen = (TextView) findViewById(R.id.tv_zhengwen);
		// 名称
		mTv_wnejian_pdf = (TextView) findViewById(R.id.tv_wnejian_pdf);
		// 附件
		fujian_listview = (NoScrollListView) findViewById(R.id.fujian_listview);
		// 适配
		mAffixListAdapter = new AffixListAdapter(mContext, mAttachments);
		fujian_listview.setAdapter(mAffixListAdapter);
		// 打卡
		mBtn_daka = (Button) findViewById(R.id.btn_daka);
		mBtn_daka.setOnClickListener(this);
		// 审批查看更多
		mTv_shenpi_more = (TextView) findViewById(R.id.tv_shenpi_more);
		mTv_shenpi_more.setOnClickListener(this);
		// 审批收起
		mTv_shenpi_shouqi = (TextView) findViewById(R.id.tv_shenpi_shouqi);
		mTv_shenpi_shouqi.setOnClickListener(this);
		// 常用建议
		mTv_changyongjianyi = (TextView) findViewById(R.id.tv_changyongjianyi);
		// 下拉按钮
		mBtn_xiala = (LinearLayout) findViewById(R.id.btn_xiala);
		mBtn_xiala.setOnClickListener(this);
		// 输入意见
		mEat_shuruyijian = (EditText) findViewById(R.id.et_shuruyijian);
		// 最新评论
		mListview = (NoScrollListView) findViewById(R.id.listview);

		mTaskDetailsPDFAdpapter = new TaskDetailsPDFAdpapter(mContext, listbeans);
		mListview.setAdapter(mTaskDetailsPDFAdpapter);

		// Rows for choosing the node and the handlers.
		mJiedian_view = findViewById(R.id.jiedian_view);
		mJiedian_view.setOnClickListener(this);
		mTv_jiedian = (TextView) findViewById(R.id.tv_jiedian);

		mChuliren_view = findViewById(R.id.chuliren_view);
		mChuliren_view.setOnClickListener(this);
		mTv_chuliren = (TextView) findViewById(R.id.tv_chuliren);
		// 提交
		mTijiao_btn = (Button) findViewById(R.id.tijiao_btn);
		mTijiao_btn.setOnClickListener(this);
	}

	/**
	 * Overload taking a file path, separate from the layout-resource setContentView. When the file
	 * exists it is opened in the reused BaseViewer as a file Uri, full screen, and added to
	 * content filling both dimensions. A path with no file changes nothing.
	 */
	private void setContentView(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			if (pdfview == null) {
				pdfview = new BaseViewer(this);
			}
			View view = pdfview.onCreate(uri, 0);
			pdfview.setFullScreen(true);
			content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Forwards the lifecycle call only when a viewer was created before this point.
		super.onPostCreate(savedInstanceState);
		if (pdfview != null) {
			pdfview.onPostCreate();
		}
	}

	@Override
	protected void onDestroy() {
		// The viewer is released before the activity's own teardown.
		if (null != pdfview) {
			pdfview.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Fixed string that every request in this class sends as its "Token" parameter.
	 */
	@Override
	public String getToken() {
		return "gswTmD11d5bkNNB65309A91krPLKXXfz9iNhknUdZC4h3+dY2SMjIuS724cxQ4+byYGeZj+G9WgGq0ysq5ilIsHVJ9Y1tiEIHbzedx+Ds/RR7HwwIZiS6d8poLfm9F755T6pXdBebTkD/1suaK1ZfUrr2n5rppXDdw0ONGFRPDM=";
	}

	/**
	 * Requests the task's main document as Base64 text. onSucPre parses the reply and, when
	 * "error" is 0, writes the decoded bytes to a file and records its path; onSuc opens the
	 * recorded path in the viewer. Parse failures go to onFail as an HttpException.
	 */
	private void getTaskContent(String taskId) {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("Token", getToken());
		parms.put("taskId", taskId);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskContent", parms, new SimpleHttpsCallback() {
			// Only set by dealPdfForbase64, and only when the data is non-empty.
			private String pdfPath = "";

			@Override
			public void onSuc(Object result) {
				try {
					setContentView(pdfPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onSucPre(Object result) {
				try {
					JsonObject object = super.parse(result.toString());
					int error = object.get("error").getAsInt();
					if (error == 0) {
						String data = object.get("data").getAsString();
						dealPdfForbase64(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFail(new HttpException("解析错误"));
				}
			};

			public void dealPdfForbase64(String data) {
				if (!TextUtils.isEmpty(data)) {
					byte[] pdfBytes = Base64.decode(data);
					try {
						// The file name comes from the Base64 text's hashCode, so identical
						// content maps to the same file. For example, text with hashCode -42
						// becomes getPdfPath() + "-42.pdf". When that file already exists the
						// write is skipped and the stored copy is shown.
						pdfPath = getPdfPath() + data.hashCode() + ".pdf";
						File pdffile = new File(pdfPath);
						if (!pdffile.exists()) {
							// The directory is created on demand, because createNewFile fails when
							// the parent directory is missing.
							File root = new File(getPdfPath());
							if (!root.exists()) {
								root.mkdirs();
							}
							pdffile.createNewFile();
							Tools.CopyStream(new ByteArrayInputStream(pdfBytes), new FileOutputStream(pdffile));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 获取pdf文件 发文单 收文单 具体内容
	 */
	private void getTaskFormData(String taskId) {
		// onResult maps the whole reply onto TaskDataDetails, fills the header and one detail
		// layout according to its flag, and then replaces the suggestion and attachment lists. Any
		// exception while parsing or reading fields is caught and printed, leaving the views as
		// they were.
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("Token", getToken());
		parms.put("taskId", taskId);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskFormData", parms, new SimpleHttpsCallback() {
			@Override
			public void onResult(int error, String errormsg, JsonElement obj) {
				super.onResult(error, errormsg, obj);
				// Called first, so the loading dialog is hidden even when the parsing below
				// throws.
				onFinish();
				try {
					TaskDataDetails taskdeatils = XGsonUtil.getObjectFromJson(false, obj.toString(),
							TaskDataDetails.class);
					// Kept for onClick, which uses it to pick the detail layout. Any flag other
					// than "发文单", null included, is handled as a 收文单.
					frag = taskdeatils.getFlag();
					if ("发文单".equals(frag)) {
						mTv_file_size.setText(taskdeatils.getForm().getFile_fonts());
						// The 发文单 branch reads getTitle, while the other branch reads
						// getFile_title.
						mTv_file_title.setText(taskdeatils.getForm().getTitle());
						mTv_wnejian_pdf.setText(taskdeatils.getForm().getTitle());
						setFawenData(taskdeatils.getForm());
						mTaskDetailsPDFAdpapter.setDatas(taskdeatils.getSuggestions());
						mTaskDetailsPDFAdpapter.notifyDataSetChanged();
						mAffixListAdapter.setDatas(taskdeatils.getAttachments());
						mAffixListAdapter.notifyDataSetChanged();
					} else {
						mTv_file_size.setText(taskdeatils.getForm().getFile_fonts());
						mTv_file_title.setText(taskdeatils.getForm().getFile_title());
						mTv_wnejian_pdf.setText(taskdeatils.getForm().getFile_title());
						setShouWenDan(taskdeatils.getForm());
						mTaskDetailsPDFAdpapter.setDatas(taskdeatils.getSuggestions());
						mTaskDetailsPDFAdpapter.notifyDataSetChanged();
						mAffixListAdapter.setDatas(taskdeatils.getAttachments());
						mAffixListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			};
		});
	}

	/**
	 * 发文单的数据
	 */
	private void initDetails() {
		// Inflated without a parent so that onClick can later add it to mContent_view.
		contentDetails = getLayoutInflater().inflate(R.layout.fawen_view, null);
		/** 文件主送 */
		mTv_zhusong = (TextView) contentDetails.findViewById(R.id.tv_zhusong);
		/** 文书种类 */
		mTv_wenshuzhonglei = (TextView) contentDetails.findViewById(R.id.tv_wenshuzhonglei);
		/** 流水号 */
		mTv_liushuihao = (TextView) contentDetails.findViewById(R.id.tv_liushuihao);
		/** 发文编号 */
		mTv_fawenbianhao = (TextView) contentDetails.findViewById(R.id.tv_fawenbianhao);
		/** 联系电话 */
		mTv_lianxidianhua = (TextView) contentDetails.findViewById(R.id.tv_lianxidianhua);
		/** 拟稿人 */
		mTv_nigaoren = (TextView) contentDetails.findViewById(R.id.tv_nigaoren);
		/** 抄送 */
		mTv_chaosong = (TextView) contentDetails.findViewById(R.id.tv_chaosong);
		/** 拟稿日期 */
		mTv_nigaoriqi = (TextView) contentDetails.findViewById(R.id.tv_nigaoriqi);
		/** 份数 */
		mTv_fenshu = (TextView) contentDetails.findViewById(R.id.tv_fenshu);
		/** 紧急程度 */
		mTv_jinjichengdu = (TextView) contentDetails.findViewById(R.id.tv_jinjichengdu);
		/** 拟稿部门 */
		mTv_nigaobumen = (TextView) contentDetails.findViewById(R.id.tv_nigaobumen);
		/** 附注 */
		mTv_fuzhu = (TextView) contentDetails.findViewById(R.id.tv_fuzhu);
	}

	/**
	 * 发文单数据结果
	 */
	private void setFawenData(TaskDataForm form) {
		// Writes into the views looked up in initDetails, which must have run first; onCreate
		// ensures that.
		mTv_zhusong.setText(form.getZhusong());
		mTv_wenshuzhonglei.setText(form.getBookType());
		mTv_liushuihao.setText(form.getMoveWaterCode());
		mTv_fawenbianhao.setText(form.getFawenCode());
		mTv_lianxidianhua.setText(form.getLinkPhone());
		mTv_nigaoren.setText(form.getNigaoPerson());
		mTv_chaosong.setText(form.getChaosong());
		mTv_nigaoriqi.setText(form.getNigaoDate());
		mTv_fenshu.setText(form.getNumber());
		mTv_jinjichengdu.setText(form.getJinjilv());
		mTv_nigaobumen.setText(form.getNigaoBumen());
		mTv_fuzhu.setText(form.getFuzhu());
	}

	/**
	 * 收文单的数据
	 */
	private void initshouwendanDetails() {
		// Inflated without a parent, like the 发文单 layout, for onClick to attach later.
		contentShouWenView = getLayoutInflater().inflate(R.layout.shouwendan_view, null);
		// 流水号
		mTv_swliushuihao = (TextView) contentShouWenView.findViewById(R.id.tv_swliushuihao);
		// 紧急程度
		mTv_swjinjichengdu = (TextView) contentShouWenView.findViewById(R.id.tv_swjinjichengdu);
		// 重要提示
		mTv_swzhongyaotishi = (TextView) contentShouWenView.findViewById(R.id.tv_swzhongyaotishi);
		// 页数
		mTv_swyeshu = (TextView) contentShouWenView.findViewById(R.id.tv_swyeshu);
		/** 来文节制 */
		mTv_swlaiwenjiezi = (TextView) contentShouWenView.findViewById(R.id.tv_swlaiwenjiezi);
		/** 收文期 */
		mTv_swshouwenqi = (TextView) contentShouWenView.findViewById(R.id.tv_swshouwenqi);
		// 类号
		mTv_swninleihao = (TextView) contentShouWenView.findViewById(R.id.tv_swninleihao);
		/** 份数 */
		mTv_swfenshu = (TextView) contentShouWenView.findViewById(R.id.tv_swfenshu);
		/** 附注 */
		mTv_swfuzhu = (TextView) contentShouWenView.findViewById(R.id.tv_swfuzhu);
		/** 收文文件字号 */
		mTv_swwenjianzihao = (TextView) contentShouWenView.findViewById(R.id.tv_swwenjianzihao);
	}

	/**
	 * 收文单的数据设置
	 */
	private void setShouWenDan(TaskDataForm bean) {
		// Uses the same TaskDataForm type as the 发文单 path but different getters; getFile_fonts
		// goes to the file-number view here.
		mTv_swliushuihao.setText(bean.getMoveWaterCode());
		mTv_swjinjichengdu.setText(bean.getJinjilv());
		mTv_swzhongyaotishi.setText(bean.getImportalert());
		mTv_swyeshu.setText(bean.getPageNumber());
		mTv_swlaiwenjiezi.setText(bean.getLaiwenjiezhi());
		mTv_swshouwenqi.setText(bean.getReceiveDate());
		mTv_swninleihao.setText(bean.getTypeNumber());
		mTv_swfenshu.setText(bean.getNumber());
		mTv_swfuzhu.setText(bean.getFuzhu());
		mTv_swwenjianzihao.setText(bean.getFile_fonts());
	}

	/**
	 * 按单据类型取详情布局
	 */
	private View getDetailsView(String flag) {
		// The local variable shadows the field contentDetails, hence the this. prefix. Each layout
		// is inflated only if its cached field is null. Example: an expand click before the form
		// reply arrives, while frag is still null, returns the 收文单 layout.
		View contentDetails;
		if ("发文单".equals(flag)) {
			if (null == this.contentDetails) {
				initDetails();
			}
			contentDetails = this.contentDetails;
		} else {
			if (null == contentShouWenView) {
				initshouwendanDetails();
			}
			contentDetails = contentShouWenView;
		}
		return contentDetails;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_more:// 弹出详情
			// Only the first expand attaches a view; later expands make the same view visible
			// again.
			if (detailsView == null) {
				detailsView = getDetailsView(frag);
				mContent_view.addView(detailsView);
			} else {
				detailsView.setVisibility(View.VISIBLE);
			}
			mTv_btn_more.setVisibility(View.GONE);
			mTv_btn_shouqi.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_btn_shouqi:// 收起详情
			// A collapse before any expand finds detailsView null and only swaps the labels.
			if (detailsView != null){
				detailsView.setVisibility(View.GONE);
				}
			mTv_btn_more.setVisibility(View.VISIBLE);
			mTv_btn_shouqi.setVisibility(View.GONE);
			break;
		case R.id.tv_shenpi_more:// 展开审批意见
			// toggle() runs once on expand and once on collapse, so the adapter's state alternates
			// in step with the labels.
			mTaskDetailsPDFAdpapter.toggle();
			mTv_shenpi_shouqi.setVisibility(View.VISIBLE);
			mTv_shenpi_more.setVisibility(View.GONE);
			break;
		case R.id.tv_shenpi_shouqi:// 收起评论
			mTv_shenpi_more.setVisibility(View.VISIBLE);
			mTv_shenpi_shouqi.setVisibility(View.GONE);
			mTaskDetailsPDFAdpapter.toggle();
			break;
		case R.id.btn_xiala:// pop
			// The custom input is revealed, and the suggestion popup opens below the clicked row.
			mEat_shuruyijian.setVisibility(View.VISIBLE);
			pop.showAsDropDown(v);
			break;
		case R.id.jiedian_view:// 选择节点
			// Only the displayed handler names are cleared; mPersonHandleBeans keeps the earlier
			// selection.
			mTv_chuliren.setText("");
			// mNodeBean is set by the next-transitions reply; until then a toast is shown instead
			// of the dialog.
			if (null != mNodeBean) {
			dialog = new NodeDialog(mContext, R.style.MyDialog, mNodeBean);
			dialog.setCallback(new Callback<NodeBean>() {
				@Override
				public void onSuccess(NodeBean param) {
					node = param;
					// A chosen node starts the actor request, with the node's removal id and name
					// sent as transitionId and transitionName.
					if (null != param) {
						mTv_jiedian.setText(param.getJiedianName());
						getOA_GetWorkflowTaskActors(getIntent().getStringExtra("taskId"), node.getRemovalId(),
								node.getJiedianName(), node.getNodeId());
					}
				}
			});
			dialog.show();
		  } else {
				ToastUtils.show(mContext, "正在请求节点");
			}
			
			break;
		
		case R.id.chuliren_view:// 处理人
			// The handler dialog receives the chosen node's candidate actors and the previous
			// selection.
			if (null != node) {
				mHandlePersonDialog = new HandlePersonDialog(mContext, R.style.MyDialog, personHandleBeans, mPersonHandleBeans);
				mHandlePersonDialog.setCallback(new Callback<List<PersonHandleBean>>() {
					@Override
					public void onSuccess(List<PersonHandleBean> param) {
						mPersonHandleBeans = param;
						if (null != mPersonHandleBeans) {
							// Joins handler names with commas, without a trailing one. For
							// example, A, B and C give "A,B,C", and an empty selection gives an
							// empty label.
							int len = mPersonHandleBeans.size();
							StringBuffer names = new StringBuffer();
							for(int i = 0; i < len; i++){
								if (i != 0) {
									names.append(",");
								}
								names.append(mPersonHandleBeans.get(i).getHandleName());
							}
							mTv_chuliren.setText(names.toString());
						}
					}
				});
				// Several handlers may be chosen only when the node's getBinfabiaoshi() is 1.
				mHandlePersonDialog.setMutilSelect(node.getBinfabiaoshi() == 1 ? true : false);
				mHandlePersonDialog.show();
			} else {
				ToastUtils.show(mContext, "请先选择节点");
			}
			
			break;
		case R.id.tijiao_btn:// 提交
			// Without a chosen node, a toast is shown and the branch stops.
			if (null == node) {
				ToastUtils.show(mContext, "请先选择节点");
				break;
			}
			String taskId =  getIntent().getStringExtra("taskId"); // taskid
			// The suggestion is taken from the common-suggestion label, which may hold either the
			// first server suggestion or a popup choice.
			String suggestion = mTv_changyongjianyi.getText().toString().trim();// 消息
			String transitionName = mEat_shuruyijian.getText().toString().trim();// transitionName
			String taskActors = node.getRemovalName();// taskActors
			String nodeId = node.getNodeId();// nodeId
			break;
		}
	}

	/**
	 * 常用建议
	 */
	private void commonuseidea() {
		// The first suggestion becomes the label's default text, and the full list fills the popup
		// adapter. An empty data list throws at get(0) before setDatas, is caught, and leaves both
		// unchanged.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("OA_GetUsedSuggestion", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				try {
					JianyiBean bean = XGsonUtil.getObjectFromJson(false, result.toString(), JianyiBean.class);
					if (null != bean) {
						mTv_changyongjianyi.setText(bean.getData().get(0));
						idreaAdapter.setDatas(bean.getData());
						idreaAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeeeeeee----->"+ e.toString());
				}
			}
		});
	}

	/**
	 * 自定义pop
	 */
	private void popupWindow() {
		// Builds the suggestion popup once, 180 dp wide and as tall as its content. It starts with
		// an empty list, which commonuseidea replaces. With a background set and outside touches
		// enabled, a touch outside the popup closes it.
		List<String> listStr = new ArrayList<String>();
		final View view = LayoutInflater.from(this).inflate(R.layout.pop_yijian_view, null);
		pop = new PopupWindow(view, DensityUtils.dipTopx(mContext, 180), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.dismiss();
		ListView listview = (ListView) view.findViewById(R.id.mListView);
		idreaAdapter = new CommenUseIdreaAdapter(mContext, listStr);
		listview.setAdapter(idreaAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Choosing an item copies it into the suggestion label and closes the popup.
				String yijian = idreaAdapter.getItem(position);
				mTv_changyongjianyi.setText(yijian);
				pop.dismiss();
			}
		});
	}

	/**
	 * 获取transition下下一节点
	 */
	private void getOA_GetNextTransitions(String taskid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("taskId", taskid);
		WebServiceRequest.getInstance(mContext).send("OA_GetNextTransitions", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				try {
					// Stores the "data" array as the node list and shows the first node's name.
					// node itself stays null, so the user must still pick from the dialog. An
					// empty array throws at get(0) after mNodeBean is already set, so the dialog
					// can still open with an empty list.
					JsonObject jsonObject = XGsonUtil.getJsonObject(result.toString());
					mNodeBean = XGsonUtil.getListFromJson(false, jsonObject.get("data").toString(), NodeBean.class);
					mTv_jiedian.setText(mNodeBean.get(0).getJiedianName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取流程节点处理人集合
	 */
	private void getOA_GetWorkflowTaskActors(String taskId, String transitionId, String transitionName, String nodeId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("taskId", taskId);
		params.put("transitionId", transitionId);
		params.put("transitionName", transitionName);
		params.put("nodeId", nodeId);
		WebServiceRequest.getInstance(mContext).send("OA_GetWorkflowTaskActors", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				try {
					// Stores the candidate actors for the handler dialog. If this fails, the
					// previous node's list stays in place.
					JsonObject object = XGsonUtil.getJsonObject(result.toString());
					personHandleBeans = XGsonUtil.getListFromJson(false, object.get("data").toString(),PersonHandleBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("ee----->>"+ e.toString());
				}
			}
		});
	}
	/**
	 * 提交流程到下一节点
	 */
	private void getOA_SubmitWorkflowNext(String taskId,String suggestion, String transitionName,
			String taskActors, String nodeId) {
		// Sends the task, suggestion, transition name, actors and node id to the submit service;
		// onSuc only defers to the base callback.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("taskId", taskId);
		params.put("suggestion", suggestion);
		params.put("transitionName", transitionName);
		params.put("taskActors", taskActors);
		params.put("nodeId", nodeId);
		WebServiceRequest.getInstance(mContext).send("getOA_SubmitWorkflowNext", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				super.onSuc(result);
			}
		});
	}
}
