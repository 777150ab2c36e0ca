/*
 * Shows one office workflow task, identified by the "taskId" intent extra, and lets the user send
 * it to its next step. onCreate starts several independent web service requests: the form-data
 * reply fills the header, details, approval suggestions and attachments and records formFlag; the
 * common-suggestion reply fills the opinion popup; the transition reply fills mNodeBean and, when
 * there is a single transition, selects it and loads its candidate actors. The user confirms a
 * node and actors through dialogs, picks or types an opinion, and tijiao submits them, finishing
 * the activity on success. The task body and attachments are fetched through FileDownUtil and
 * opened with an external viewer intent.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.AndroidUtil;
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
import com.talvivia.nanhang.utils.FileDownUtil;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class PDFTaskDetailsActvitiy extends AppBaseActivity implements
		OnClickListener {

	private TextView mTv_file_size;
	private TextView mTv_file_title;

	/**
	 * Embedded PDF viewer, created lazily; the lifecycle callbacks below forward to it only when
	 * it is non-null.
	 */
	BaseViewer pdfview;
	private FrameLayout content;
	private View wenjian_view;
	/**
	 * Every candidate actor returned by OA_GetWorkflowTaskActors for the current node; replaced
	 * wholesale on each actor load, and null until the first reply.
	 */
	private List<PersonHandleBean> personHandleBeans;
	/**
	 * Next transitions returned by OA_GetNextTransitions; null until that reply arrives, and its
	 * size decides whether the node dialog can open.
	 */
	private List<NodeBean> mNodeBean;
	/**
	 * Transition currently chosen, set either automatically when only one transition exists or by
	 * the NodeDialog callback; tijiao reads its name and node id for multi-choice submissions.
	 */
	private NodeBean node;

	private Button mBtn_daka;

	private TextView mTv_shenpi_more;

	private TextView mTv_shenpi_shouqi;
	private NoScrollListView mListview;

	private LinearLayout mBtn_xiala;

	private TextView mTv_changyongjianyi;

	private EditText mEat_shuruyijian;

	private NoScrollListView fujian_listview;

	private Button mBtn_qita;

	private View mJiedian_view;

	private TextView mTv_jiedian;

	private View mChuliren_view;

	private TextView mTv_chuliren;

	private Button mTijiao_btn;

	private TextView mTv_fawenbianhao;
	private TextView mTv_wenshuzhonglei;
	private TextView mTv_zhusong;
	private TextView mTv_chaosong;
	private TextView mTv_nigaoren;
	private TextView mTv_lianxidianhua;
	private TextView mTv_nigaobumen;
	private TextView mTv_nigaoriqi;
	private TextView mTv_jinjichengdu;
	private TextView mTv_fenshu;
	private TextView mTv_fuzhu;
	private TextView mTv_liushuihao;

	private TextView mTv_swliushuihao;
	private TextView mTv_swjinjichengdu;
	private TextView mTv_swzhongyaotishi;
	private TextView mTv_swyeshu;
	private TextView mTv_swshouwenqi;
	private TextView mTv_swfenshu;
	private TextView mTv_swfuzhu;
	private TextView mTv_swlaiwenjiezi;
	private TextView mTv_swwenjianzihao;
	private TextView mTv_swninleihao;
	

	private TextView mTv_wnejian_pdf;

	private List<TaskSuggestion> listbeans;

	private List<TaskAttachment> mAttachments;

	/**
	 * Actors the user actually chose, drawn from personHandleBeans; their ids are comma-joined
	 * into taskActors by tijiao, and the list is reset to null whenever a new node is picked.
	 */
	private List<PersonHandleBean> mPersonHandleBeans;

	/**
	 * Drop-down of common opinions built once by popupWindow; both btn_xiala and btn_qita show it
	 * anchored below mBtn_xiala.
	 */
	private PopupWindow pop;

	private CommenUseIdreaAdapter idreaAdapter;

	private TaskDetailsPDFAdpapter mTaskDetailsPDFAdpapter;

	private HandlePersonDialog mHandlePersonDialog;

	private NodeDialog dialog;

	private AffixListAdapter mAffixListAdapter;

	private FrameLayout mContent_view;

	private TextView mTv_btn_more;

	private TextView mTv_btn_shouqi;
	private TextView mTv_zhengwen;
	/**
	 * Form type from the task data reply: "发文单" selects the outgoing-document detail layout, and
	 * any other value, including null before the reply, selects the incoming-document layout.
	 */
	private String formFlag;
	/**
	 * Both detail layouts are inflated detached in onCreate and attached to mContent_view only on
	 * the first tap of tv_btn_more.
	 */
	private View contentDetails;
	private View contentShouWenView;
	/**
	 * Whichever detail layout was attached first; once set it is only shown or hidden, so a later
	 * change of formFlag does not swap it.
	 */
	private View shownDetailsView = null;

	/**
	 * The reply handlers of the requests started here write into views, adapters and the popup
	 * created by initView, initDetails, initshouwendanDetails and popupWindow, so those objects
	 * are what the asynchronous callbacks depend on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskdetails_pdf);

		initTitleBar();
		initView();

		getTaskFormData(getIntent().getStringExtra("taskId"));
		
		popupWindow();
		showLoadingDialog();
		initDetails();
		initshouwendanDetails();
		commonuseidea();
		getOA_GetNextTransitions(getIntent().getStringExtra("taskId"));
		Tools.cancelOver(fujian_listview);
		Tools.cancelOver(mListview);
	}

	/**
	 * Only styles the title bar: background and title colours, the left label text, and 16sp text
	 * for both the left label and the middle title.
	 */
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
	 * Binds the layout views, and for each tappable control registers this activity as click
	 * listener so onClick can dispatch by view id; both lists start with empty ArrayLists that
	 * their adapters wrap until setDatas replaces the data.
	 */
	public void initView() {
		listbeans = new ArrayList<TaskSuggestion>();
		mAttachments = new ArrayList<TaskAttachment>();

		mContent_view = (FrameLayout) findViewById(R.id.content_view);
		wenjian_view = findViewById(R.id.wenjian_view);
		mTv_file_size = (TextView) findViewById(R.id.tv_file_size);
		mTv_file_title = (TextView) findViewById(R.id.tv_file_title);

		mTv_btn_more = (TextView) findViewById(R.id.tv_btn_more);
		mTv_btn_more.setOnClickListener(this);

		mTv_btn_shouqi = (TextView) findViewById(R.id.tv_btn_shouqi);
		mTv_btn_shouqi.setOnClickListener(this);

		mTv_zhengwen = (TextView) findViewById(R.id.tv_zhengwen);

		mTv_wnejian_pdf = (TextView) findViewById(R.id.tv_wnejian_pdf);

		// 附件列表
		fujian_listview = (NoScrollListView) findViewById(R.id.fujian_listview);
		mAffixListAdapter = new AffixListAdapter(mContext, mAttachments);
		fujian_listview.setAdapter(mAffixListAdapter);

		mBtn_daka = (Button) findViewById(R.id.btn_daka);
		mBtn_daka.setOnClickListener(this);

		mTv_shenpi_more = (TextView) findViewById(R.id.tv_shenpi_more);
		mTv_shenpi_more.setOnClickListener(this);

		mTv_shenpi_shouqi = (TextView) findViewById(R.id.tv_shenpi_shouqi);
		mTv_shenpi_shouqi.setOnClickListener(this);

		mTv_changyongjianyi = (TextView) findViewById(R.id.tv_changyongjianyi);

		mBtn_xiala = (LinearLayout) findViewById(R.id.btn_xiala);
		mBtn_xiala.setOnClickListener(this);

		mEat_shuruyijian = (EditText) findViewById(R.id.et_shuruyijian);

		// 审批列表
		mListview = (NoScrollListView) findViewById(R.id.listview);
		mTaskDetailsPDFAdpapter = new TaskDetailsPDFAdpapter(mContext,
				listbeans);
		mListview.setAdapter(mTaskDetailsPDFAdpapter);

		mBtn_qita = (Button) findViewById(R.id.btn_qita);
		mBtn_qita.setOnClickListener(this);

		// 选择节点
		mJiedian_view = findViewById(R.id.jiedian_view);
		mJiedian_view.setOnClickListener(this);

		mTv_jiedian = (TextView) findViewById(R.id.tv_jiedian);

		mChuliren_view = findViewById(R.id.chuliren_view);
		mChuliren_view.setOnClickListener(this);

		mTv_chuliren = (TextView) findViewById(R.id.tv_chuliren);

		mTijiao_btn = (Button) findViewById(R.id.tijiao_btn);
		mTijiao_btn.setOnClickListener(this);

		initAffixItemClick();
	}

	/**
	 * The listener is registered on the adapter rather than on the ListView; the tapped row view
	 * is cast directly to TextView, so the adapter must supply a TextView, which getadjunct then
	 * uses as its progress and status label.
	 */
	private void initAffixItemClick() {
		mAffixListAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				TaskAttachment attachment = mAffixListAdapter
						.getItem(position);
				getadjunct(attachment.getOtherFileId(), (TextView) view);
			}
		});
	}

	private void setContentView(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			if (pdfview == null)
				pdfview = new BaseViewer(this);

			View view = pdfview.onCreate(uri, 0);
			pdfview.setFullScreen(true);
			content.addView(view, -1, -1);
		}
	}

	/**
	 * Forwards onPostCreate to the embedded viewer, which exists only after a local PDF path has
	 * been shown.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (pdfview != null) {
			pdfview.onPostCreate();
		}
	}

	/**
	 * The viewer is released before the superclass teardown so it can still use the activity while
	 * cleaning up.
	 */
	@Override
	protected void onDestroy() {
		if (pdfview != null)
			pdfview.onDestroy();
		super.onDestroy();
	}

	// 下载并打开任务正文
	private void getTaskContent(String taskId, final Button btn) {
		// Asks OA_GetTaskContent for the download path of the task body; the loading dialog opened
		// here is closed in onFinish whatever the outcome, and the given button doubles as status
		// label and progress display.
		showLoadingDialog();
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("Token", getToken());
		parms.put("taskId", taskId);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskContent", parms,
				new SimpleHttpsCallback() {

					private String pdfPath = "";

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
					}

					@Override
					public void onSuc(Object result) {
						super.onSuc(result);
						try {
							JsonObject object = super.parse(result.toString());
							// Only error 0 carries a usable path in "data"; any other value ends
							// with nothing but the dialog closing.
							int error = object.get("error").getAsInt();
							if (error == 0) {

								final String path = object.get("data")
										.getAsString();

								// 2：文件已下载到本地
								if (FileDownUtil.getFileState(path) == 2) {
									btn.setText("打开");
									String filepath = FileDownUtil
											.getFilePath(path);
									startActivity(AndroidUtil
											.openFile(filepath));
								} else {
									// The button stays disabled during the download so repeated
									// taps cannot start parallel downloads; a failure re-enables
									// it with a retry label and completion re-enables it after
									// opening the file.
									btn.setEnabled(false);
									FileDownUtil.down(path,
											new FileDownUtil.XDownCallback() {

												@Override
												public void onFail(String errmsg) {
													btn.setText("重新下载");
													btn.setEnabled(true);
												}

												@Override
												public void loading(long total,
														long current) {
													// The float cast avoids integer division: with
													// current 512 and total 2048 the ratio is 0.25,
													// times 100 gives 25, and the button shows "25%".
													int count = (int) (((float) current / total) * 100);
													System.out.println("进度"
															+ count + "%");
													btn.setText(count + "%");
												}

												@Override
												public void complete(File file) {
													btn.setText("打开");
													startActivity(AndroidUtil
															.openFile(FileDownUtil
																	.getFilePath(path)));
													btn.setEnabled(true);
												}
											});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure is routed into the callback's own failure path as an
							// HttpException instead of being dropped.
							onFail(new HttpException("解析错误"));
						}

					}

					public void dealPdfForbase64(String data) {
						if (!TextUtils.isEmpty(data)) {
							byte[] pdfBytes = Base64.decode(data);
							try {
								pdfPath = getPdfPath() + data.hashCode() + ".pdf";
								File pdffile = new File(pdfPath);
								if (!pdffile.exists()) {
									File root = new File(getPdfPath());
									if (!root.exists())
										root.mkdirs();
									pdffile.createNewFile();
									Tools.CopyStream(new ByteArrayInputStream(
											pdfBytes), new FileOutputStream(
											pdffile));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	// 下载并打开附件
	private void getadjunct(String attachId, final TextView btn) {
		// Same open-or-download flow as getTaskContent, but for one attachment id; onResult
		// receives the error code and the data element already split, so obj itself is the path
		// string.
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("attachId", attachId);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskAttachment",
				params, new SimpleHttpsCallback() {

					@Override
					public void onResult(int error, String errormsg,
							JsonElement obj) {
						super.onResult(error, errormsg, obj);
						if (0 == error) {
							try {
								final String path = obj.getAsString();

								// The path of the most recently requested attachment is kept in
								// local preferences under "fujianurl" before the download starts.
								getLocalPreference().setString("fujianurl",
										path);

								// 2：文件已下载到本地
								if (FileDownUtil.getFileState(path) == 2) {
									btn.setText("打开");
									String filepath = FileDownUtil
											.getFilePath(path);
									startActivity(AndroidUtil
											.openFile(filepath));
								} else {
									btn.setEnabled(false);
									FileDownUtil.down(path,
											new FileDownUtil.XDownCallback() {

												@Override
												public void onFail(String errmsg) {
													btn.setText("重新下载");
													btn.setEnabled(true);
												}

												@Override
												public void loading(long total,
														long current) {
													int count = (int) (((float) current / total) * 100);
													System.out.println("进度"
															+ count + "%");
													btn.setText(count + "%");
												}

												@Override
												public void complete(File file) {
													btn.setText("打开");
													startActivity(AndroidUtil
															.openFile(FileDownUtil
																	.getFilePath(path)));
													btn.setEnabled(true);
												}
											});
								}

							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
					}
				});
	}

	/**
	 * Fetches the task form and parses the whole reply element into TaskDataDetails; the flag then
	 * chooses which fields feed the header and which detail layout is filled, while suggestions
	 * and attachments are loaded the same way in both branches.
	 */
	private void getTaskFormData(String taskid) {
		showLoadingDialog();
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("Token", getToken());
		parms.put("taskId", taskid);
		WebServiceRequest.getInstance(mContext).send("OA_GetTaskFormData",
				parms, new SimpleHttpsCallback() {

					@Override
					public void onResult(int error, String errormsg,
							JsonElement obj) {
						super.onResult(error, errormsg, obj);
						onFinish();

						try {
							TaskDataDetails taskdeatils = XGsonUtil
									.getObjectFromJson(false, obj.toString(),
											TaskDataDetails.class);
							// formFlag is kept so that a later tap on tv_btn_more shows the detail
							// view matching this form.
							formFlag = taskdeatils.getFlag();
							if ("发文单".equals(formFlag)) {
								String fawen = taskdeatils.getForm()
										.getFawenCode();
								// An empty document code hides the file-number row; any other
								// value is shown in mTv_file_size, and the title goes to both the
								// header and the PDF label.
								if ("".equals(fawen)) {
									wenjian_view.setVisibility(View.GONE);
								} else {
									wenjian_view
											.setVisibility(View.VISIBLE);
									mTv_file_size.setText(fawen);
								}

								mTv_file_title.setText(taskdeatils.getForm()
										.getTitle());
								mTv_wnejian_pdf.setText(taskdeatils.getForm()
										.getTitle());
								setFawenData(taskdeatils.getForm());
								
								// 审批意见列表
								mTaskDetailsPDFAdpapter.setDatas(taskdeatils
										.getSuggestions());
								mTaskDetailsPDFAdpapter.notifyDataSetChanged();

								// 附件列表
								mAffixListAdapter.setDatas(taskdeatils
										.getAttachments());
								mAffixListAdapter.notifyDataSetChanged();
								
							} else {
								
								// Incoming forms use their file font field as the file-number row
								// and their file title as header text, instead of the outgoing
								// code and title.
								String fils = taskdeatils.getForm().getFile_fonts();
								if("".equals(fils)){
									wenjian_view.setVisibility(View.GONE);
								}else{
									wenjian_view.setVisibility(View.VISIBLE);
									mTv_file_size.setText(fils);
								}
								mTv_file_title.setText(taskdeatils.getForm()
										.getFile_title());
								mTv_wnejian_pdf.setText(taskdeatils.getForm()
										.getFile_title());
								
								// 收文单详情
								setShouWenDan(taskdeatils.getForm());
								
								// 审批意见列表
								mTaskDetailsPDFAdpapter.setDatas(taskdeatils
										.getSuggestions());
								mTaskDetailsPDFAdpapter.notifyDataSetChanged();
								
								// 附件列表
								mAffixListAdapter.setDatas(taskdeatils
										.getAttachments());
								mAffixListAdapter.notifyDataSetChanged();
							}

							hideLoadingDialog();
						} catch (Exception e) {
							// On any parse or field error the loading dialog is still closed and
							// the views keep whatever they held before.
							e.printStackTrace();
							hideLoadingDialog();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});

	}

	/**
	 * Inflates the outgoing-document layout with no parent, so it stays detached until onClick
	 * adds it; its TextViews are kept in fields so setFawenData can fill them whether or not the
	 * layout is on screen.
	 */
	private void initDetails() {
		contentDetails = getLayoutInflater().inflate(R.layout.fawen_view, null);
		mTv_zhusong = (TextView) contentDetails.findViewById(R.id.tv_zhusong);
		mTv_wenshuzhonglei = (TextView) contentDetails
				.findViewById(R.id.tv_wenshuzhonglei);
		mTv_liushuihao = (TextView) contentDetails
				.findViewById(R.id.tv_liushuihao);
		mTv_fawenbianhao = (TextView) contentDetails
				.findViewById(R.id.tv_fawenbianhao);
		mTv_lianxidianhua = (TextView) contentDetails
				.findViewById(R.id.tv_lianxidianhua);
		mTv_nigaoren = (TextView) contentDetails.findViewById(R.id.tv_nigaoren);
		mTv_chaosong = (TextView) contentDetails.findViewById(R.id.tv_chaosong);
		mTv_nigaoriqi = (TextView) contentDetails.findViewById(R.id.tv_nigaoriqi);
		mTv_fenshu = (TextView) contentDetails.findViewById(R.id.tv_fenshu);
		mTv_jinjichengdu = (TextView) contentDetails
				.findViewById(R.id.tv_jinjichengdu);
		mTv_nigaobumen = (TextView) contentDetails
				.findViewById(R.id.tv_nigaobumen);
		mTv_fuzhu = (TextView) contentDetails.findViewById(R.id.tv_fuzhu);
	}
	
	/**
	 * Copies the outgoing form fields one to one into the detail TextViews found by initDetails,
	 * so those must exist before the form data reply is handled.
	 */
	private void setFawenData(TaskDataForm form){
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
	 * Incoming-document counterpart of initDetails: inflates shouwendan_view detached and caches
	 * its TextViews for setShouWenDan.
	 */
	private void initshouwendanDetails() {
		contentShouWenView = getLayoutInflater().inflate(R.layout.shouwendan_view,
				null);

		mTv_swliushuihao = (TextView) contentShouWenView
				.findViewById(R.id.tv_swliushuihao);
		mTv_swjinjichengdu = (TextView) contentShouWenView
				.findViewById(R.id.tv_swjinjichengdu);
		mTv_swzhongyaotishi = (TextView) contentShouWenView
				.findViewById(R.id.tv_swzhongyaotishi);
		mTv_swyeshu = (TextView) contentShouWenView.findViewById(R.id.tv_swyeshu);
		mTv_swlaiwenjiezi = (TextView) contentShouWenView
				.findViewById(R.id.tv_swlaiwenjiezi);
		mTv_swshouwenqi = (TextView) contentShouWenView.findViewById(R.id.tv_swshouwenqi);
		mTv_swninleihao = (TextView) contentShouWenView.findViewById(R.id.tv_swninleihao);
		mTv_swfenshu = (TextView) contentShouWenView.findViewById(R.id.tv_swfenshu);
		mTv_swfuzhu = (TextView) contentShouWenView.findViewById(R.id.tv_swfuzhu);
		mTv_swwenjianzihao = (TextView) contentShouWenView
				.findViewById(R.id.tv_swwenjianzihao);
	}
	
	/**
	 * Fills the incoming detail layout; the file font value is shown here as well as in the header
	 * row set by getTaskFormData.
	 */
	private void setShouWenDan(TaskDataForm bean){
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
	 * Returns the cached detail layout for a flag, inflating it again only if its field is null;
	 * "发文单" maps to the outgoing layout and every other value, null included, to the incoming one.
	 */
	private View getDetailsView(String flag) {
		View contentDetails;
		if ("发文单".equals(flag)) {
			if (this.contentDetails == null) {
				initDetails();
			}
			contentDetails = this.contentDetails;
		} else {
			if (contentShouWenView == null) {
				initshouwendanDetails();
			}
			contentDetails = contentShouWenView;
		}

		return contentDetails;
	}

	/**
	 * Single click handler for every control registered in initView, dispatched on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_more:
			// The first expansion attaches the chosen detail layout to mContent_view; later
			// expansions only unhide it, and the more and collapse buttons always swap visibility
			// so exactly one of them shows.
			if (shownDetailsView == null) {
				shownDetailsView = getDetailsView(formFlag);
				mContent_view.addView(shownDetailsView);
			} else {
				shownDetailsView.setVisibility(View.VISIBLE);
			}
			mTv_btn_more.setVisibility(View.GONE);
			mTv_btn_shouqi.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_btn_shouqi:
			if (shownDetailsView != null) {
				shownDetailsView.setVisibility(View.GONE);
			}
			mTv_btn_more.setVisibility(View.VISIBLE);
			mTv_btn_shouqi.setVisibility(View.GONE);
			break;
		case R.id.btn_daka:
			getTaskContent(getIntent().getStringExtra("taskId"), mBtn_daka);
			break;
		case R.id.tv_shenpi_more:
			// Expanding the suggestion list needs more than one suggestion; with zero or one a
			// toast is shown and the buttons stay as they are, so toggle calls remain paired with
			// the visible button.
			if (mTaskDetailsPDFAdpapter.getCount() > 1) {
				mTaskDetailsPDFAdpapter.toggle();
				mTv_shenpi_shouqi.setVisibility(View.VISIBLE);
				mTv_shenpi_more.setVisibility(View.GONE);
			} else {
				ToastUtils.show(mContext, "暂无更多数据");
			}

			break;
		case R.id.tv_shenpi_shouqi:
			mTv_shenpi_more.setVisibility(View.VISIBLE);
			mTv_shenpi_shouqi.setVisibility(View.GONE);
			mTaskDetailsPDFAdpapter.toggle();
			break;
		case R.id.btn_xiala:
			// Choosing from common opinions hides the free-text box; tijiao then takes the text of
			// mTv_changyongjianyi, which a popup item tap sets.
			mTv_changyongjianyi.setHint(R.string.changyongjianyi);
			mEat_shuruyijian.setVisibility(View.GONE);
			pop.showAsDropDown(v);
			break;
		case R.id.btn_qita:
			// The other-opinion button opens the same popup, anchored under the drop-down button
			// rather than under itself.
			mEat_shuruyijian.setVisibility(View.GONE);
			pop.showAsDropDown(mBtn_xiala);
			break;
		case R.id.jiedian_view:
			// The node dialog opens only when there is a choice. A single node was already applied
			// when the transitions arrived. Clearing the actors is needed because actors are
			// reloaded for the newly picked node.
			if (mNodeBean != null && mNodeBean.size() > 1) {

				mTv_chuliren.setText("");
				mPersonHandleBeans = null;
				dialog = new NodeDialog(mContext, R.style.MyDialog, mNodeBean);
				dialog.setCallback(new Callback<NodeBean>() {

					@Override
					public void onSuccess(NodeBean param) {

						node = param;
						if (param != null) {
							mTv_jiedian.setText(param.getRemovalName());

							// Nodes whose name contains "结束" or "归档" hide the actor row, but their
							// actors are still requested below, because tijiao needs
							// personHandleBeans to be non-null before it submits.
							if (!param.getJiedianName().contains("结束")
									&& !param.getJiedianName().contains("归档")) {
								mChuliren_view.setVisibility(View.VISIBLE);
							} else {
								mChuliren_view.setVisibility(View.GONE);
							}

							getOA_GetWorkflowTaskActors(getIntent()
									.getStringExtra("taskId"), node
									.getRemovalId(), node.getRemovalName(),
									node.getNodeId());
						}

					}
				});
				dialog.show();
			}
			break;
		case R.id.chuliren_view:
			// The actor dialog opens only once a node is chosen and there is more than one
			// candidate; a lone candidate is already selected by the actor reply, and the current
			// selection is passed in so the dialog can show it.
			if (node != null && personHandleBeans != null
					&& personHandleBeans.size() > 1) {
				mHandlePersonDialog = new HandlePersonDialog(mContext,
						R.style.MyDialog, personHandleBeans,
						mPersonHandleBeans);
				mHandlePersonDialog
						.setCallback(new Callback<List<PersonHandleBean>>() {

							@Override
							public void onSuccess(List<PersonHandleBean> param) {

								mPersonHandleBeans = param;
								if (mPersonHandleBeans != null) {
									int len = mPersonHandleBeans.size();
									// Joins the chosen display names with commas, so two actors
									// named A and B show as "A,B".
									StringBuffer picStr = new StringBuffer();
									for (int i = 0; i < len; i++) {
										if (i != 0) {
											picStr.append(",");
										}
										picStr.append(mPersonHandleBeans.get(i)
												.getHandleName());
									}
									mTv_chuliren.setText(picStr.toString());
								}

							}
						});
				// Multi-select is enabled only when the node's getBinfabiaoshi() returns 1; any
				// other value limits the dialog to one actor.
				mHandlePersonDialog
						.setMutilSelect(node.getBinfabiaoshi() == 1 ? true
								: false);
				mHandlePersonDialog.show();
			}
			break;

		case R.id.tijiao_btn:

			tijiao();

			break;
		default:
			break;
		}
	}

	/**
	 * Validates and submits the opinion in a fixed order: an empty opinion or an empty node label
	 * stops with a toast, then missing actors stop with a generic error, and only then is a
	 * submission sent.
	 */
	private void tijiao() {

		String taskid = getIntent().getStringExtra("taskId");
		String yijian;
		String jiedianame = mTv_jiedian.getText().toString();
		String changyong = mTv_changyongjianyi.getText().toString().trim();
		String suggestion = mEat_shuruyijian.getText().toString().trim();
		mTv_chuliren.getText().toString();
		// A non-empty common-opinion label wins over typed text; the free-text box is used only
		// after the other-option tap in the popup clears that label.
		if (TextUtils.isEmpty(changyong)) {
			yijian = suggestion;
		} else {
			yijian = changyong;
		}

		String taskActors = "";
		// Selected actor ids are comma-joined, so ids 11 and 12 become "11,12"; with no selection
		// the string stays empty.
		if (mPersonHandleBeans != null) {
			int len = mPersonHandleBeans.size();
			StringBuffer picStr = new StringBuffer();
			for (int i = 0; i < len; i++) {
				if (i != 0) {
					picStr.append(",");
				}
				picStr.append(mPersonHandleBeans.get(i).getPersonHandleId());
			}
			taskActors = picStr.toString();
		}

		if (TextUtils.isEmpty(yijian)) {
			ToastUtils.show(mContext, "意见不能为空");
		} else if (TextUtils.isEmpty(jiedianame)) {
			ToastUtils.show(mContext, "请选择节点");
		} else {

			int nodeCount = mNodeBean.size();
			if (personHandleBeans == null) {
				ToastUtils.show(mContext, "发生未知错误");
			} else {
				int actorCount = personHandleBeans.size();
				// With exactly one transition and one candidate, both come straight from the
				// lists, where they were auto-selected; otherwise the chosen node and the joined
				// selected ids are sent.
				if (nodeCount == 1 && actorCount == 1) {
					getOA_SubmitWorkflowNext(taskid, yijian,
							mNodeBean.get(0).getRemovalName(),
							personHandleBeans.get(0).getPersonHandleId(),
							mNodeBean.get(0).getNodeId());
				} else {
					String transitionName = node.getRemovalName();

					String nodeId = node.getNodeId();
					getOA_SubmitWorkflowNext(taskid, yijian, transitionName,
							taskActors, nodeId);
				}
			}
		}

	}

	/**
	 * Loads the user's common opinions; the first one is put into the label as a default, so
	 * tijiao sends it unless the user picks another or switches to free text, and the whole list
	 * feeds the popup adapter.
	 */
	private void commonuseidea() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("OA_GetUsedSuggestion",
				params, new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						try {
							JianyiBean bean = XGsonUtil
									.getObjectFromJson(false, result.toString(),
											JianyiBean.class);
							if (bean != null) {
								mTv_changyongjianyi.setText(bean.getData().get(
										0));
								idreaAdapter.setDatas(bean.getData());
								idreaAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("eeeeeeeee----->"
									+ e.toString());
						}

					}
				});
	}

	/**
	 * Builds the opinion popup once: 180dp wide converted to pixels, wrap-content height, with a
	 * background drawable set so outside touches can dismiss it and focus enabled so it takes
	 * input while shown.
	 */
	private void popupWindow() {
		List<String> listStr = new ArrayList<String>();
		View view = LayoutInflater.from(this).inflate(R.layout.pop_yijian_view,
				null);
		pop = new PopupWindow(view, DensityUtils.dipTopx(mContext, 180),
				LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.dismiss();

		ListView listview = (ListView) view.findViewById(R.id.mListView);
		TextView Tv_qita = (TextView) view.findViewById(R.id.tv_qita);
		// The adapter starts with an empty list and is filled when the common-opinion reply
		// arrives.
		idreaAdapter = new CommenUseIdreaAdapter(mContext, listStr);
		listview.setAdapter(idreaAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String yijian = idreaAdapter.getItem(position);
				mTv_changyongjianyi.setText(yijian);
				pop.dismiss();
			}

		});

		// The other option switches to free-text mode: the label is emptied so tijiao falls back
		// to the EditText, which becomes visible, and the label hint changes to the other-opinion
		// text.
		Tv_qita.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				mTv_changyongjianyi.setHint(R.string.qita);
				mEat_shuruyijian.setVisibility(View.VISIBLE);
				mTv_changyongjianyi.setText("");
			}
		});

	}

	// 获取下一步节点名称
	private void getOA_GetNextTransitions(String taskid) {

		// Loads the possible next transitions into mNodeBean; with exactly one it is selected,
		// shown and its actors are requested at once, while with several nothing is selected until
		// the user picks one from the node row.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("taskId", taskid);

		WebServiceRequest.getInstance(mContext).send(
				"OA_GetNextTransitions", params, new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {

						try {
							JsonObject jsonObject = XGsonUtil
									.getJsonObject(result.toString());
							mNodeBean = XGsonUtil.getListFromJson(
									false, jsonObject.get("data").toString(),
									NodeBean.class);

							// 获取下一个节点名称
							if (mNodeBean.size() == 1) {
								node = mNodeBean.get(0);
								mTv_jiedian.setText(mNodeBean.get(0)
										.getRemovalName());

								if (!mNodeBean.get(0).getJiedianName()
										.contains("结束")
										&& !mNodeBean.get(0).getJiedianName()
												.contains("归档")) {
									mChuliren_view.setVisibility(View.VISIBLE);
								} else {
									mChuliren_view.setVisibility(View.GONE);
								}

								getOA_GetWorkflowTaskActors(getIntent()
										.getStringExtra("taskId"), mNodeBean
										.get(0).getRemovalId(), mNodeBean.get(0)
										.getJiedianName(), mNodeBean.get(0)
										.getNodeId());

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	// 获取下一个节点参与办理人
	private void getOA_GetWorkflowTaskActors(String taskId,
			final String transitionId, String transitionName,
			String nodeId) {
		// Stores every candidate for the transition in personHandleBeans; with exactly one
		// candidate it also becomes the selection and its name is shown, while several candidates
		// wait for the actor dialog.
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("taskId", taskId);
		params.put("transitionId", transitionId);
		params.put("transitionName", transitionName);
		params.put("nodeId", nodeId);
		WebServiceRequest.getInstance(mContext).send(
				"OA_GetWorkflowTaskActors", params, new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						hideLoadingDialog();
						try {
							JsonObject object = XGsonUtil
									.getJsonObject(result.toString());

							personHandleBeans = XGsonUtil.getListFromJson(
									false, object.get("data").toString(),
									PersonHandleBean.class);

							if (personHandleBeans == null) {
								ToastUtils.show(mContext, "暂无数据");
							}

							int actorCount = personHandleBeans.size();
							if (personHandleBeans != null && actorCount == 1) {
								mPersonHandleBeans = personHandleBeans;
								StringBuffer picStr = new StringBuffer();
								// The loop appends only index 0, which is the single candidate in
								// this branch.
								for (int i = 0; i < actorCount; i++) {
									if (i == 0) {

										picStr.append(personHandleBeans.get(i)
												.getHandleName());
									}
								}
								mTv_chuliren.setText(picStr.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingDialog();
							System.out.println("ee----->>" + e.toString());
						}
					}

					// On a network failure only the loading dialog is closed; personHandleBeans
					// keeps its previous value.
					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						hideLoadingDialog();
					}

				});
	}

	// 执行下一步
	private void getOA_SubmitWorkflowNext(String taskId, String suggestion,
			final String transitionName, String taskActors, String nodeId) {
		// Sends the opinion, transition name, comma-joined actor ids and node id; network failures
		// show a connection toast, and an unparsable reply only closes the loading dialog.
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("taskId", taskId);
		params.put("suggestion", suggestion);
		params.put("transitionName", transitionName);
		params.put("taskActors", taskActors);
		params.put("nodeId", nodeId);

		WebServiceRequest.getInstance(mContext).send(
				"OA_SubmitWorkflowNext", params, new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						super.onSuc(result);

						try {
							JSONObject object = new JSONObject(result
									.toString());

							int error = object.getInt("error");
							hideLoadingDialog();
							// The activity finishes only when the server returns error 0; otherwise
							// the server's message is shown.
							if (error == 0) {

								ToastUtils.show(mContext, "提交成功");
								finish();
							} else {
								ToastUtils.show(mContext, object.optString("errormsg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							hideLoadingDialog();
						}

					}

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						hideLoadingDialog();
						ToastUtils.show(mContext, "网络连接失败");
					}

				});
	}

}
