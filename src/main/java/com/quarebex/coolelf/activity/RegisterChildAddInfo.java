/*
 * Collects a child's name, sex, birthday and optional photo as the last registration step, then
 * sends one "register" request that also carries account values stored in spUtile by earlier
 * screens. A photo comes from the camera (followed by the system crop) or from a picker asked to
 * crop. It is written to filePath and uploaded by UploadFace. The upload result returns as a local
 * broadcast, and its receiver loads the stored ImageInfo so childAdd can send the image URL.
 * filePath and imageUri are shared by the capture, result and save/restore steps. On success the
 * returned account data is saved, the push alias is set and MainActivity is restarted.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.MyDateTimePickerDialog;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.RegisterInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.UploadFace;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class RegisterChildAddInfo extends BaseActivity{
	
	private EditText child_name;
	private TextView child_sex,child_birthday;
	private CircleImageView child_header;
	
	private RelativeLayout child_up_photo;
	/**
	 * Request codes that onActivityResult uses to tell the camera, picker and crop results apart.
	 */
	private static final int TAKE_PICTURE = 0x000001;  
	private static final int PICK_PICTURE = 0x000002;  
	private static final int CROP_PICTURE = 0x000003;  
	/**
	 * Passed to UploadFace and used as the receiver's filter action, which ties upload results to
	 * this screen.
	 */
	private static final String Local_Action = "addChildRegisterActivity";
	/**
	 * Always points at the same file as filePath; both are set together in takePicture and
	 * pickPicture, and rebuilt in onRestoreInstanceState.
	 */
	private Uri imageUri;
	private ProgressDialog dialog;
	/**
	 * Filled by the receiver after an upload; while it is null, Over_Re sends an empty face URL.
	 */
	protected ImageInfo imageInfo;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_child_add);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Offers the same two choices as the tap dialog in onClick; onContextItemSelected routes
		// the item ids to takePicture or pickPicture.
		menu.add(0, R.id.takephoto, 0, "相机拍照");  
	    menu.add(0, R.id.pickphoto, 0, "相册导入");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {  
		case R.id.takephoto:  
		    takePicture();  
		    break;  
		case R.id.pickphoto:  
		    pickPicture();  
		    break;  
		default:  
		    break;
		} 
		// Returns true for every item, unknown ids included, so the selection counts as handled.
		return true;
	}
	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		child_name = (EditText) findViewById(R.id.add_child_name);
		child_sex = (TextView) findViewById(R.id.add_child_sex_content);
		findViewById(R.id.add_child_sex).setOnClickListener(this);
		child_header = (CircleImageView) findViewById(R.id.header);
		child_up_photo = (RelativeLayout) findViewById(R.id.child_own_header);
		child_up_photo.setOnClickListener(this);
		// The header row has both a click listener and a context menu, so a tap opens the dialog
		// and a long press opens the menu.
		registerForContextMenu(child_up_photo);  
		child_birthday = (TextView) findViewById(R.id.add_child_borthday_content);
		findViewById(R.id.add_child_birthday).setOnClickListener(this);
		findViewById(R.id.add_child_save).setOnClickListener(this);
		findViewById(R.id.child_id_layout).setOnClickListener(this);
		// A single non-cancelable spinner is shown while an upload runs and is dismissed by the
		// receiver.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");
	}

	@Override
	public void setData() {
		// The receiver is registered here and unregistered in onDestroy.
		registerBR();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.add_child_birthday:
			showChildBirthday();
			break;
		case R.id.add_child_sex:
			showChildSex();
			break;
		case R.id.add_child_save:
			childAdd();
			break;
		case R.id.child_own_header:
			String[] item = {"相机拍照","相册导入"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(item, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 of the item array is the camera; any other index opens the picker.
					if(which==0){
						takePicture();  
					}else{
						pickPicture();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			break;
		case R.id.child_id_layout:
			// Leads to the invite-code flow, which links an existing child instead of creating
			// one.
			goNext(RegisterChildInviteCode.class);
			break;
		default:
			break;
		}
	}
	private void showChildBirthday() {
		MyDateTimePickerDialog dialog = new MyDateTimePickerDialog(this, new MyDateTimePickerDialog.OnDateTimeSetListener() {  
            @Override  
            public void onDateTimeSet(int year, int month, int day) {
            	// Values are joined with "-" and no zero padding, so single-digit months and days
            	// stay one digit.
            	child_birthday.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
            }  
        });
		dialog.setCanceledOnTouchOutside(true);
        dialog.show(); 
	}
	private void showChildSex(){
		final String[] items = {"男", "女"};
		showDlgItems("孩子的性别", R.drawable.dialog_icon, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Stores the label itself; childAdd later turns it into a code.
				child_sex.setText(items[item]);
			}
		});
	}
	private void childAdd() {
		String child_name_text = child_name.getText().toString().trim();
		String child_sex_text = child_sex.getText().toString().trim();
		String child_birthday_text = child_birthday.getText().toString().trim();
		// The name is the only required field; sex, birthday and photo may be blank.
		if(PublicUtils.isEmpty(child_name_text)){
			showText("孩子姓名必填");
		}else{
			if(!PublicUtils.isEmpty(child_sex_text)){
				// The first label becomes "0" and any other non-empty value becomes "1"; an empty
				// sex is sent as an empty string. RegisterChildCodeAdd reads the same codes back.
				if(child_sex_text.equals("男")){
					child_sex_text="0";
				}else{
					child_sex_text="1";
				}
			}
			// Password and nickname come from what RegisterCodeSettingActivity saved; the invite
			// code is sent empty.
			Over_Re(spUtile.getUserNameRegister(),spUtile.getUserName(),spUtile.getAuthCode(),spUtile.getPassword(), 
					"", child_name_text, child_sex_text, child_birthday_text);
		}
	}
	private void Over_Re(final String nickName, final String account,
			final String authcode, final String password,final String invicode,
			final String child_name, final String child_sex,
			final String child_bir) {
		// The 13-element array is positional. Index 9 carries the face URL and index 12 an
		// existing child id, which is empty here. The two branches differ only at index 9.
		if(imageInfo!=null){
			new NetSycTask(mContext, "register").execute(new String[] { nickName, 
					account, authcode, "", password, invicode,
					"", "", child_name, imageInfo.url, child_sex, child_bir, "" });
		}else{
			new NetSycTask(mContext, "register").execute(new String[] { nickName, 
					account, authcode, "", password, invicode,
					"", "", child_name, "", child_sex, child_bir, "" });
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	@Override
	public void showSuccess(Object contents) {
		PublicUtils.log("register");
		// Checks the name of the finished task so results from other requests are not cast to
		// RegisterInfo.
		if ("register".equals(method)) {
			RegisterInfo info = (RegisterInfo) contents;
			spUtile.saveLogin(true);
			spUtile.saveUserName1(info.username);
			spUtile.saveInviCode(info.invitation_code);
			spUtile.saveUserName(info.mobile);
			spUtile.saveUserId(info.id);
			spUtile.saveDefultChild(info.child_id);
			spUtile.saveDefultChildName(info.child_name);
			// Push alias is set to the user id that was just saved; no tags are set.
			JPushInterface.setAliasAndTags(getApplicationContext(), spUtile.getUserId(), null);
			// Decodes the photo file into application.bitmap; the result is null when no photo was
			// chosen or the file cannot be opened.
			application.bitmap = decodeUriAsBitmap();
			// Finishes any running MainActivity before a fresh one is started.
			if(MainActivity.instance!=null){
				MainActivity.instance.finish();
			}
			Intent intent = new Intent();
			intent.setClass(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
		super.showSuccess(contents);
	}
	
	/**
	 * Set before the camera or picker is launched; the crop, copy, upload and receiver all use
	 * this path.
	 */
	protected String filePath;  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    // Cancelled or failed results are ignored, which keeps the previous photo and imageInfo.
	    if (resultCode == RESULT_OK) {  
	        switch (requestCode) {  
	        case TAKE_PICTURE:  
	        	PublicUtils.log("resultCode2");
	        	// The camera has written to imageUri; the crop overwrites that file at 300x300,
	        	// and the upload starts on the CROP_PICTURE result.
	        	cropImageUri(300, 300, CROP_PICTURE);
	            break;  
	        case PICK_PICTURE:  
	        	PublicUtils.log("resultCode4");
	        	File picked = new File(filePath);
	        	// If the picker left the output file missing or empty but returned a content Uri,
	        	// that content is copied to filePath so the upload has a file.
	        	if (data != null && data.getData() != null && !(picked.exists() && picked.length() > 0)) {
	        		PictureUtil.copyUriToFile(this, data.getData(), filePath);
	        	}
	        	// Shown before the upload starts; the receiver dismisses it when the result
	        	// broadcast arrives.
	        	dialog.show();
	    	 	new UploadFace(filePath,mContext,Local_Action).execute(Urls.UploadFace);
	            break;  
	        case CROP_PICTURE:  
	        	PublicUtils.log("resultCode3");
	        	dialog.show();
	    	 	new UploadFace(filePath,mContext,Local_Action).execute(Urls.UploadFace);
	            break;  
	        default:  
	            break;
	        }  
	    }  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext)
		.unregisterReceiver(receiver);
	}
	
	/**
	 * 本地广播
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Upload outcome flag; it defaults to false when the extra is absent.
			boolean isSuccess = intent.getBooleanExtra("isUploadSuccess", false);
			if(isSuccess){
				// The header image changes only when the upload succeeded.
				bitmapUtils.display(child_header, filePath);
			}
			imageInfo = DBUtil.getImageInfo("file://"+filePath);
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			PublicUtils.log("image_url:"+imageInfo.url);
		}
	};
	/**
	 * 注册本地广播
	 */
	private void registerBR() {
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				receiver, new IntentFilter(Local_Action));
	}
	/** 
	 * 调用系统裁剪图片 
	 */ 
	public void cropImageUri(int outputX, int outputY, int requestCode){ 
	    // Without imageUri, no crop is launched and the activity gets no CROP_PICTURE result.
	    if(imageUri != null){ 
	        Intent intent = new Intent("com.android.camera.action.CROP"); 
	        intent.setDataAndType(imageUri, "image/*"); 
	        intent.putExtra("crop", "true"); 
	        // A 10:10 aspect ratio gives a square crop, which is then scaled to outputX by
	        // outputY.
	        intent.putExtra("aspectX", 10); 
	        intent.putExtra("aspectY", 10); 
	        intent.putExtra("outputX", outputX); 
	        intent.putExtra("outputY", outputY); 
	        intent.putExtra("scale", true); 
	        // Output goes back over the source file, so filePath ends up naming the cropped image.
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
	        // The image is not returned inside the result Intent; it is read only from the file.
	        intent.putExtra("return-data", false); 
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
	        intent.putExtra("noFaceDetection", true); 
	        startActivityForResult(intent, requestCode); 
	    } 
	} 
	/** 
	 * 根据Uri转化为bitmap对象 
	 */  
	public Bitmap decodeUriAsBitmap() {  
	    Bitmap bitmap = null;  
	    try {  
	    	// A null imageUri gives a null bitmap, and so does a missing file through the catch.
	    	if(imageUri != null){ 
	    		InputStream in = getContentResolver().openInputStream(imageUri);
	    		try {
	    			bitmap = BitmapFactory.decodeStream(in);
	    		} finally {
	    			// The stream is closed even if decoding throws.
	    			IoUtils.closeSilently(in);
	    		}
			} 
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	        bitmap = null;  
	    }  
	    return bitmap;  
	} 
	
	/** 
	 * 相机拍照获取图片 
	 */  
	public void takePicture() { 
		File captureDir =getDir();
		// The name wraps the current time in milliseconds with "COOL", so each capture gets a new
		// file.
		String captureFile = "COOL" + System.currentTimeMillis()+"COOL.jpg"; 
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	    File file = new File(captureDir, captureFile);  
	    // Both values are set before launching, so onActivityResult and onSaveInstanceState can
	    // see them.
	    filePath = file.getAbsolutePath();  
	    imageUri = Uri.fromFile(file); 
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
	    startActivityForResult(intent, TAKE_PICTURE);  
	}
	/** 
     * 相册中获取图片
     */  
    public void pickPicture() {  
    	// Pickers that honour the crop extras write a 200x200 JPEG to imageUri; otherwise
    	// onActivityResult copies the returned Uri into filePath.
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
    	File captureDir =getDir();
		String captureFile = "COOL" + System.currentTimeMillis()+"COOL.jpg"; 
	    File file = new File(captureDir, captureFile);  
	    filePath = file.getAbsolutePath();  
	    imageUri = Uri.fromFile(file); 
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 10);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片格式
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, PICK_PICTURE);
    }  
    
    private File getDir() {
		File resultDir = null;
		// Uses a "coolelf" folder at the external storage root when storage is mounted, and the
		// app cache directory otherwise.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			resultDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "coolelf");
			if (!resultDir.exists()) {
				resultDir.mkdirs();
			}
		} else {
			resultDir = getCacheDir();
			if (!resultDir.exists()) {
				resultDir.mkdirs();
			}
		}
		return resultDir;
	}

	@Override 
	protected void onSaveInstanceState(Bundle outState) { 
	    super.onSaveInstanceState(outState); 
	    // Keeps the target path if the activity is recreated while the camera or picker is in
	    // front.
	    outState.putString("filePath", filePath); 
	}

	@Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState) { 
	    super.onRestoreInstanceState(savedInstanceState); 
	    if (savedInstanceState != null 
	            && savedInstanceState.getString("filePath") != null) { 
	        filePath = savedInstanceState.getString("filePath"); 
	        // Only the path is saved, so imageUri is rebuilt from it.
	        imageUri = Uri.fromFile(new File(filePath));
	    } 
	}
}
