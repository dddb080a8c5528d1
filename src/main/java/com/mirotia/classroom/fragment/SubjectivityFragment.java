/*
 * Shows one page of a drawing board over a background picture decoded from the "str" argument and
 * lets the user annotate it. Every toolbar tap goes through onViewClicked, which toggles a
 * zoomable snapshot, opens colour, line-style or insert popups, undoes or clears strokes, or
 * reports the page position for submit and back. The camera path runs in a fixed order: a
 * PermissionGen request with code 100, openCamera on success, an image-capture activity with
 * request code 0, then onActivityResult puts the returned picture on the board. onDestroy recycles
 * the held bitmaps.
 */
package com.mirotia.classroom.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotia.classroom.R;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.DensityUtil;
import com.mirotia.classroom.view.ColorPopWindow;
import com.mirotia.classroom.view.InsertPopWindow;
import com.mirotia.classroom.view.LinePopWindow;
import com.mirotia.classroom.view.ScrawlBoardView;
import com.mirotia.classroom.view.TouchImageView;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SubjectivityFragment extends BaseFragment {
    @Bind(R.id.zoom_iv)
    TouchImageView zoom_iv;

    @Bind(R.id.board_view)
    ScrawlBoardView boardView;

    @Bind(R.id.sub_drag_iv)
    ImageView sub_drag_iv;
    @Bind(R.id.sub_color_iv)
    ImageView sub_color_iv;
    @Bind(R.id.sub_paint_iv)
    ImageView sub_paint_iv;
    @Bind(R.id.sub_backout_iv)
    ImageView sub_backout_iv;
    @Bind(R.id.sub_clear_iv)
    ImageView sub_clear_iv;
    @Bind(R.id.sub_insert_iv)
    ImageView sub_insert_iv;

    /**
     * True while the zoomable snapshot is shown in place of the board; each tap on sub_drag_iv
     * flips it.
     */
    boolean isDrag = false;
    /**
     * Stays null until setSubjectivityOnclick is called; while it is null, taps on submit and back
     * do nothing.
     */
    private SubjectivityOnclick subjectivityOnclick;

    /**
     * Each of the three popups is created on its first use and reused on later taps.
     */
    ColorPopWindow colorPopWindow;  // 颜色选择弹出框
    InsertPopWindow insertPopWindow; //插入选择弹出框
    LinePopWindow linePopWindow; //画线样式选择弹出框


    private Bitmap bitmap; // 缓存图片
    private Bitmap cachedBitmap;// 缓存图片

    /**
     * Kept in a field so onDestroy can recycle the camera picture.
     */
    private Bitmap photo; // 用于接受拍照插入时获得的图片

    /**
     * The page index from the arguments, handed back unchanged in onNext and onBack.
     */
    private int position = 0;
    private String imageData; // 用于显示背景图的data

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subjectivity, container, false);
        ButterKnife.bind(this, view);
        // The fragment must be created with an arguments bundle, or getArguments returns null and
        // this line throws. A missing "position" key yields 0.
        imageData = getArguments().getString("str"); // 获得该页显示的图片data
        position = getArguments().getInt("position");
        // A null result leaves the board without a background, which the check below allows for.
        bitmap = BitmapUtil.stringToBitmap(bitmap, imageData);

        if (bitmap != null) {
            // The picture is scaled to the width and height fields before it becomes the board
            // background.
            boardView.setBackgroud(BitmapUtil.zoomImg(bitmap, width, height));
        }

        return view;
    }


    @OnClick({R.id.sub_color_iv, R.id.sub_paint_iv, R.id.sub_backout_iv, R.id.sub_clear_iv, R.id.sub_insert_iv,
            R.id.sub_drag_iv, R.id.imb_back, R.id.imb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imb_submit:
                if (subjectivityOnclick != null) {
                    subjectivityOnclick.onNext(position);
                }
                break;
            case R.id.sub_drag_iv:
                // Entering drag mode copies the board into the zoom view and hides the board, so
                // touches pan and zoom the picture instead of drawing. Leaving drag mode hides the
                // zoom view and shows the board again.
                isDrag = !isDrag;
                if (isDrag) {
                    sub_drag_iv.setImageResource(R.drawable.sub_drag_select);
                    // The snapshot is taken on each entry, so it reflects the strokes drawn since
                    // the last time.
                    zoom_iv.setImageBitmap(boardView.getScrawlBoardBitmap());
                    zoom_iv.setVisibility(View.VISIBLE);
                    boardView.setVisibility(View.GONE);
                } else {
                    sub_drag_iv.setImageResource(R.drawable.sub_drag_btn);
                    zoom_iv.setVisibility(View.GONE);
                    // Resetting here makes the next entry into drag mode start unzoomed.
                    zoom_iv.resetZoom();
                    boardView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.sub_color_iv:
                // 颜色按钮点击事件
                sub_color_iv.setImageResource(R.drawable.sub_color_select);
                if (colorPopWindow == null) {
                    colorPopWindow = new ColorPopWindow(getActivity());
                }
                // The popup appears below the tapped button, shifted 120 dp left and 40 dp up;
                // DensityUtil converts those dp values to pixels for this screen.
                colorPopWindow.showAsDropDown(view, -DensityUtil.dip2px(getActivity(), 120),
                        -DensityUtil.dip2px(getActivity(), 40));
                // The listener is set again on every tap and replaces the earlier one, which
                // targets the same board.
                colorPopWindow.setOnColorSelected(new ColorPopWindow.OnColorSelected() {
                    @Override
                    public void colorSelected(int type) {
                        boardView.setPaintType(type);
                    }
                });
                // The icon switched to its selected image above returns to normal whenever the
                // popup closes, however it was closed.
                colorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sub_color_iv.setImageResource(R.drawable.sub_color_btn);
                    }
                });

                break;
            case R.id.sub_paint_iv:

                sub_paint_iv.setImageResource(R.drawable.sub_paint_select);
                if (linePopWindow == null) {
                    linePopWindow = new LinePopWindow(getActivity());
                }
                linePopWindow.showAsDropDown(view, -DensityUtil.dip2px(getActivity(), 120),
                        -DensityUtil.dip2px(getActivity(), 40));
                linePopWindow.setOnLineSelected(new LinePopWindow.OnLineSelected() {
                    @Override
                    public void lineSelected(int type) {
                        // Free drawing turns both dashed and line modes off, while wave turns
                        // dashed on and line off. POP_LINE only turns line mode on and keeps the
                        // current dashed setting.
                        switch (type) {
                            case LinePopWindow.POP_FREEDOM:
                                boardView.setDashed(false);
                                boardView.setLine(false);
                                break;
                            case LinePopWindow.POP_LINE:
                                boardView.setLine(true);
                                break;
                            case LinePopWindow.POP_WAVE:
                                boardView.setDashed(true);
                                boardView.setLine(false);
                                break;
                        }


                    }
                });
                linePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sub_paint_iv.setImageResource(R.drawable.sub_paint_btn);
                    }
                });
                break;
            case R.id.sub_backout_iv:
                // Takes back a stroke through the board's cancelPath.
                boardView.cancelPath();
                break;
            case R.id.sub_clear_iv:

                // Only the positive button clears the board; the negative button has no listener,
                // so it just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提醒")
                        .setMessage("清除之后不可恢复，确定要清除？")
                        .setIcon(android.R.drawable.ic_dialog_info)

                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                boardView.clearScrawlBoard();

                            }
                        })

                        .setNegativeButton("取消", null)
                        .show();


                break;
            case R.id.sub_insert_iv:

                sub_insert_iv.setImageResource(R.drawable.sub_insert_select);
                if (insertPopWindow == null) {
                    insertPopWindow = new InsertPopWindow(getActivity());
                }
                insertPopWindow.showAsDropDown(view, -DensityUtil.dip2px(getActivity(), 120),
                        -DensityUtil.dip2px(getActivity(), 100));
                insertPopWindow.setOnInsertSelected(
                        new InsertPopWindow.OnInsertSelected() {
                            @Override
                            public void insertSelected(int type) {
                                switch (type) {
                                    case InsertPopWindow.POP_PY://文字insert

                                        // The edit box is prefilled with the board's current text,
                                        // so the user edits it instead of retyping it.
                                        final EditText et = new EditText(getActivity());
                                        if (!boardView.getText().isEmpty())
                                            et.setText(boardView.getText());

                                        new AlertDialog.Builder(getActivity()).setTitle(
                                                "插入文字").setView(et).setPositiveButton(
                                                "确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        String input = et.getText().toString();
                                                        // Empty input shows a toast and leaves the board
                                                        // text unchanged; any other input replaces it.
                                                        if (input.equals("")) {
                                                            Toast.makeText(getActivity(), "插入的文字不能为空！" + input, Toast.LENGTH_LONG).show();
                                                        } else {
                                                            boardView.setText(input);
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                }).setNegativeButton("取消", null).show();

                                        break;
                                    case InsertPopWindow.POP_CAMERA://拍照insert
                                        // Request code 100 links this request to the
                                        // @PermissionSuccess and @PermissionFail methods below.
                                        PermissionGen.needPermission(SubjectivityFragment.this, 100, Manifest.permission.CAMERA);
                                        break;
                                }


                            }
                        });
                insertPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sub_insert_iv.setImageResource(R.drawable.sub_insert_btn);
                    }
                });
                break;
            case R.id.imb_back:
                if (subjectivityOnclick != null) {
                    subjectivityOnclick.onBack(position);
                }

                break;
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void openCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 0 is the value onActivityResult checks to recognise the camera result.
        startActivityForResult(getImageByCamera, 0);
    }

    @PermissionFail(requestCode = 100)
    public void failOpenCamera() {
        Toast.makeText(getActivity(), "获取拍照权限失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result must be forwarded here, or PermissionGen never calls openCamera or
        // failOpenCamera.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An image-capture intent without an output location returns a small picture under the
        // "data" extra, and only the branch where getData gives no Uri reads it.
        if (requestCode == 0 && data != null) {//拍照

            Uri uri = data.getData();
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photo = (Bitmap) bundle.get("data");
                    if (photo != null) {
                        // The camera picture replaces whatever background the board had, scaled
                        // the same way as the page image.
                        boardView.setBackgroud(BitmapUtil.zoomImg(photo, width, height));
                    }
                } else {
                    Toast.makeText(getActivity(), "未获取到拍照图片", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each bitmap is checked for null and for being recycled already, then set to null, so a
        // bitmap is never recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }
        // System.gc only asks the VM to collect; it does not guarantee that memory is freed.
        System.gc();

    }

    public void setSubjectivityOnclick(SubjectivityOnclick subjectivityOnclick) {
        this.subjectivityOnclick = subjectivityOnclick;
    }

    /**
     * onNext fires from the submit button and onBack from the back button, and both receive this
     * fragment's page position.
     */
    public interface SubjectivityOnclick {
        void onNext(int pagePosition);

        void onBack(int pagePosition);
    }
}
