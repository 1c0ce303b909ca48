/*
 * Shrinks images for SDK requests. Bitmaps or image files are scaled down, turned by an
 * orientation angle and re-encoded as JPEG, producing a new Bitmap, a file under external
 * Pictures/aisdk/.cv, or a MediaStore entry whose content URI string is returned. compressImage
 * and compressBitmap read the on/off switch, target size, quality and rotation from a string map,
 * then call compress or compress2. Those run resizeBitmap, then rotateBitmap, then a
 * qualityCompress2File overload, in that order. No state is shared, but bitmap ownership moves
 * along that chain: each step returns a new bitmap, and the rotator and writers recycle the one
 * they were given.
 */
package com.vivo.aisdk.support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.fbe.FbeCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * 图像压缩
 */
public class ImageUtils {

    //最小压缩阈值  60k
    private static final int MIN_SIZE = 60 * 1024;

    /**
     * 检查给定的路径下文件是否还需要压缩,文件小于最小阈值,则不压缩
     * @param originPath 源文件
     * @return
     */
    private static boolean checkNeedCompress(String originPath) {
        File srcFile = new File(originPath);
        long size = srcFile.length();
        // The check is strictly greater than: a file of exactly 61440 bytes (60 * 1024) is treated
        // as small enough and is not compressed.
        boolean needCompress = size > MIN_SIZE;
        LogUtils.d("file size = " + size + ", needCompress " + needCompress);
        return needCompress;
    }

    /**
     * 压缩方法，可能会生成临时文件
     *
     * @param bitmap      源bitmap
     * @param bitmapWidth 目标宽度
     * @param bitmapHeight 目标高度
     * @param reduction   压缩率
     * @param orientation 图片方向
     * @param isPression  true 宽度和高度会按照bitmapWidth和bitmapHeight一起压缩;false时有一个达到要求就停止压缩
     * @return 压缩文件的路径
     */
    public static String compress(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int reduction, int orientation, boolean isPression) {
        // Passing isUriPath = false means the result is a plain file path in the temp directory,
        // not a content URI.
        return compress(bitmap, bitmapWidth, bitmapHeight, reduction, orientation, isPression, false);
    }

    /**
     * 压缩方法，可能会生成临时文件
     *
     * @param bitmap      源bitmap
     * @param bitmapWidth 目标宽度
     * @param bitmapHeight 目标高度
     * @param reduction   压缩率
     * @param orientation 图片方向
     * @param isPression  true 宽度和高度会按照bitmapWidth和bitmapHeight一起压缩;false时有一个达到要求就停止压缩
     * @param isUriPath  ai.vivo标准返回格式为Uri,故非供应商入口可设置返回格式
     * @return 压缩文件的路径
     */
    public static String compress(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int reduction, int orientation, boolean isPression, boolean isUriPath) {
        long compressStartTime = System.currentTimeMillis();

        // A missing or recycled bitmap returns the INVALID_PARAMS constant instead of a path, so
        // callers must compare against it before using the result as a file.
        if (bitmap == null || bitmap.isRecycled()) {
            //Bitmap为空
            return AISdkConstant.INVALID_PARAMS;
        }

        // The orientation is turned into the angle to rotate by, e.g. 90 becomes 270 and 180 stays
        // 180. resizeBitmap always hands back a bitmap distinct from the caller's, so the caller's
        // bitmap is never recycled here. rotateBitmap recycles that resized copy when it actually
        // rotates, and qualityCompress2File recycles whatever reaches it. Resizing before rotating
        // means the rotation works on the smaller bitmap.
        int rotationDegrees = getRotateOrientation(orientation);
        //首先进行尺寸压缩
        Bitmap sizeBitmap = resizeBitmap(bitmap, bitmapWidth, bitmapHeight, isPression);
        //旋转图片
        Bitmap newBitmap = rotateBitmap(sizeBitmap, rotationDegrees);

        //质量压缩
        String imgPath = qualityCompress2File(null,newBitmap, reduction, isUriPath);
        // imgPath is "" when writing failed, either because of an exception or because MediaStore
        // returned no URI.
        LogUtils.d("compress patch = " + imgPath + ", cost = "
                + (System.currentTimeMillis() - compressStartTime));
        return imgPath;
    }

    @SuppressWarnings("unused")
    public static String compress(String path, int bitmapWidth, int bitmapHeight, int reduction, boolean isPression) {
        // Delegates with isUriPath = false, so the result is a temp file path.
        return compress(path, bitmapWidth, bitmapHeight, reduction, isPression, false);
    }

    /**
     * 压缩方法，可能会生成临时文件
     *
     * @param path        文件路径
     * @param bitmapWidth 目标宽度
     * @param bitmapHeight 目标高度
     * @param reduction   压缩率
     * @param isPression  true 宽度和高度会按照bitmapWidth和bitmapHeight一起压缩;false时只要一边达到要求就停止压缩
     * @param isUriPath  ai.vivo标准返回格式为Uri,故非供应商入口可设置返回格式
     * @return 压缩文件的路径
     */
    public static String compress(String path, int bitmapWidth, int bitmapHeight, int reduction, boolean isPression, boolean isUriPath) {
        // A null or nonexistent path yields INVALID_PARAMS before any decoding is attempted.
        if (path == null) {
            return AISdkConstant.INVALID_PARAMS;
        }

        File srcFile = new File(path);
        if (!srcFile.exists()) {
            return AISdkConstant.INVALID_PARAMS;
        }

        // Files at or below 60 KiB are returned as the original path unchanged, even when
        // isUriPath is true. The caller can therefore get a plain file path instead of a content
        // URI.
        if (!checkNeedCompress(path)) {
            //文件小于最小阈值,则不压缩
            return path;
        }

        long compressStartTime = System.currentTimeMillis();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 第一次decode只解析宽高不申请内存
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels. This lets the sample size be chosen before the real decode.
        BitmapFactory.decodeFile(path, opts);
        int bmpWidth = opts.outWidth;
        int bmpHeight = opts.outHeight;
        LogUtils.d("bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);
        // 计算采样率,保证解码后的宽高不小于目标宽高
        opts.inSampleSize = 1;
        // inSampleSize is increased while both sides still reach the target. Example: 4000x3000
        // with target 600x600 gives 800x600 at 5 and 666x500 at 6, so the loop stops at 6.
        while ((bmpWidth / opts.inSampleSize >= bitmapWidth) && (bmpHeight / opts.inSampleSize >= bitmapHeight)) {
            opts.inSampleSize++;
        }
        // Stepping back one gives the largest factor whose decoded size still covers both targets,
        // 5 in the example above. BitmapFactory may round it down to a power of two. If either
        // side is already below its target, the loop never runs and this yields 0, which
        // BitmapFactory treats the same as 1.
        opts.inSampleSize -= 1;

        // The flag must be cleared, otherwise the second decode would again return no pixels.
        opts.inJustDecodeBounds = false;
        // 第二次解码，按照解码配置申请内存
        Bitmap srcBitmap = BitmapFactory.decodeFile(path, opts);

        // decodeFile returns null when the file cannot be decoded as an image.
        if (null == srcBitmap) {
            return AISdkConstant.INVALID_PARAMS;
        }

        //首先进行尺寸压缩
        Bitmap smallBitmap = resizeBitmap(srcBitmap, bitmapWidth, bitmapHeight, isPression);
        //再进行质量压缩
        String imgPath = qualityCompress2File(path,smallBitmap, reduction,isUriPath);
        // srcBitmap is released only here: resizeBitmap produced a separate bitmap, which
        // qualityCompress2File has already recycled.
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        LogUtils.d("compress patch = " + imgPath + ", cost = "
                + (System.currentTimeMillis() - compressStartTime));

        return imgPath;
    }

    /**
     * 对bitmap进行压缩,不生成临时文件
     *
     * @param bitmap      源bitmap
     * @param bitmapWidth 目标宽度
     * @param bitmapHeight 目标高度
     * @param reduction   压缩率
     * @param orientation 图片方向
     * @param isPression  true 宽度和高度会按照bitmapWidth和bitmapHeight一起压缩;false时只要一边达到要求就停止压缩
     * @return 压缩后的bitmap
     */
    @SuppressWarnings("unused")
    public static Bitmap compress2(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int reduction, int orientation, boolean isPression) {
        // Unlike compress, nothing is written to disk: the result is a bitmap decoded back from
        // JPEG bytes held in memory.
        long compressStartTime = System.currentTimeMillis();

        // Returns null rather than INVALID_PARAMS, because this overload returns a Bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            //Bitmap为空
            return null;
        }

        // Same conversion as in compress: an orientation of 270 becomes a 90 degree rotation.
        int degress = getRotateOrientation(orientation);
        //首先进行尺寸压缩
        Bitmap sizeBitmap = resizeBitmap(bitmap, bitmapWidth, bitmapHeight, isPression);
        //旋转图片
        Bitmap newBitmap = rotateBitmap(sizeBitmap, degress);

        //然后进行质量压缩,不生成临时文件
        Bitmap qualityBmp = qualityCompress2File(newBitmap, reduction);

        // qualityBmp is null if the in-memory encode or decode threw. The caller's own bitmap is
        // not recycled either way.
        return qualityBmp;
    }

    /**
     * 对bitmap进行压缩
     *
     * @param params    调用方法的参数
     * @param bitmap    源bitmap
     * @param imagePath 源图片路径
     * @return 压缩后的bitmap
     */
    public static Bitmap compressBitmap(Map<String, String> params, Bitmap bitmap, String imagePath) {
        long compressStartTime = System.currentTimeMillis();
        //是否需要压缩 默认false
        String compressIsNeedStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_IS_NEED, null);
        // An absent key or unparseable value means no compression here, the opposite default to
        // compressImage.
        boolean compressIsNeed = compressIsNeedStr != null ? Utils.parse2Bool(compressIsNeedStr, false) : false;

        // The fallback decode happens before the switch is checked, so even the uncompressed path
        // can return a bitmap decoded at full size from imagePath.
        if (bitmap == null || bitmap.isRecycled()) {
            if (imagePath == null) {
                //Bitmap和文件路径都为空
                bitmap = null;
            } else {
                // decodeFile returns null for an unreadable file, and that null flows through to
                // the return.
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
        }

        // With compression off, the bitmap is returned as is: the caller's own instance, the
        // freshly decoded one, or null.
        if (!compressIsNeed) {
            LogUtils.d("compressBitmap isNeedCompress = " + compressIsNeed + ", cost: "
                    + (System.currentTimeMillis() - compressStartTime));
            return bitmap;
        }

        //压缩宽度 默认 600
        int compressSize = AISdkConstant.DEFAULT_COMPRESS_SIZE;
        // Each setting starts from its AISdkConstant default, and that same default is also passed
        // to the parser for unparseable text.
        String compressSizeStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_SIZE, null);
        if (compressSizeStr != null) {
            compressSize = StringUtils.parse2Int(compressSizeStr, AISdkConstant.DEFAULT_COMPRESS_SIZE);
        }

        //压缩高度 默认 600
        int compressHeightSize = AISdkConstant.DEFAULT_COMPRESS_SIZE;
        String compressHeightSizeStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_HEIGHT_SIZE, null);
        if (compressHeightSizeStr != null) {
            compressHeightSize = StringUtils.parse2Int(compressHeightSizeStr, AISdkConstant.DEFAULT_COMPRESS_SIZE);
        }

        //压缩比率 默认 80
        int compressQuality = AISdkConstant.DEFAULT_COMPRESS_QUALITY;
        String compressQualityStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_QUALITY, null);
        if (compressQualityStr != null) {
            compressQuality = StringUtils.parse2Int(compressQualityStr, AISdkConstant.DEFAULT_COMPRESS_QUALITY);
        }

        // 图片旋转角度 默认 0
        int compressRotation = 0;
        String compressRotationStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_ROTATION, null);
        if (compressRotationStr != null) {
            // KEY_ROTATION carries the image's orientation, not the rotation to apply; compress2
            // converts it through getRotateOrientation.
            compressRotation = StringUtils.parse2Int(compressRotationStr, 0);
        }

        LogUtils.d("compressBitmap isNeedCompress = " + compressIsNeed + ","
                + "compressSize = " + compressSize + ",compressHeightSize = "
                + compressHeightSize + ", compressQuality = " + compressQuality);

        // isPression is false, so only images larger than both targets are shrunk, and only until
        // one side reaches its target.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = compress2(bitmap, compressSize, compressHeightSize,
                    compressQuality, compressRotation, false);
        }

        LogUtils.d("compressBitmap compress bitmap Time = " + (System.currentTimeMillis() - compressStartTime));

        // The result is a new bitmap from compress2 when compression ran; the input bitmap is left
        // for the caller to release.
        return bitmap;
    }

    /**
     * 对bitmap进行压缩
     *
     * @param params    调用方法的参数
     * @param bitmap    源bitmap
     * @param imagePath 源图片路径
     * @return 压缩文件的路径
     */
    @SuppressWarnings("unused")
    public static String compressImage(Map<String, String> params, Bitmap bitmap, String imagePath) {
        return compressImage(params, bitmap, imagePath, false);
    }

    /**
     * 对bitmap进行压缩
     *
     * @param params    调用方法的参数
     * @param bitmap    源bitmap
     * @param imagePath 源图片路径
     * @param isUriPath  ai.vivo标准返回格式为Uri,故非供应商入口可设置返回格式
     * @return 压缩文件的路径
     */
    public static String compressImage(Map<String, String> params, Bitmap bitmap, String imagePath, boolean isUriPath) {
        long compressStartTime = System.currentTimeMillis();
        //是否需要压缩 默认true
        String compressIsNeedStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_IS_NEED, null);
        // An absent key or unparseable value means compress, the opposite default to
        // compressBitmap.
        boolean compressIsNeed = compressIsNeedStr != null ? Utils.parse2Bool(compressIsNeedStr, true) : true;

        if (!compressIsNeed) {
            //不需要进行压缩 源文件和bitmap任意一个都行
            String imgPath = "";
            // The bitmap is copied because qualityCompress2File recycles what it receives, which
            // would otherwise destroy the caller's bitmap. Quality 100 keeps the JPEG encoding at
            // its highest setting.
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
                //不进行质量压缩
                imgPath = qualityCompress2File(null,bitmapCopy, 100,isUriPath);
            } else {
                // Without a usable bitmap, the given path is returned untouched, neither copied
                // nor converted to a URI, even when isUriPath is true.
                if (imagePath != null) {
                    imgPath = imagePath;
                }
            }
            LogUtils.d("isNeedCompress = " + compressIsNeed + ", file path = " + imgPath);
            // imgPath stays "" when neither a usable bitmap nor a path was given, or when writing
            // the copy failed.
            return imgPath;
        }

        //压缩宽度 默认 600
        int compressSize = AISdkConstant.DEFAULT_COMPRESS_SIZE;
        String compressSizeStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_SIZE, null);
        if (compressSizeStr != null) {
            compressSize = StringUtils.parse2Int(compressSizeStr, AISdkConstant.DEFAULT_COMPRESS_SIZE);
        }

        //压缩高度 默认 600
        int compressHeightSize = AISdkConstant.DEFAULT_COMPRESS_SIZE;
        String compressHeightSizeStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_HEIGHT_SIZE, null);
        if (compressHeightSizeStr != null) {
            compressHeightSize = StringUtils.parse2Int(compressHeightSizeStr, AISdkConstant.DEFAULT_COMPRESS_SIZE);
        }

        //压缩比率 默认 80
        int compressQuality = AISdkConstant.DEFAULT_COMPRESS_QUALITY;
        String compressQualityStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_COMPRESS_QUALITY, null);
        if (compressQualityStr != null) {
            compressQuality = StringUtils.parse2Int(compressQualityStr, AISdkConstant.DEFAULT_COMPRESS_QUALITY);
        }

        // 图片旋转角度 默认 0
        int compressRotation = 0;
        String compressRotationStr = MapUtils.get(params, AISdkConstant.PARAMS.KEY_ROTATION, null);
        if (compressRotationStr != null) {
            compressRotation = StringUtils.parse2Int(compressRotationStr, 0);
        }

        LogUtils.d("isNeedCompress = " + compressIsNeed + ","
                + "compressSize = " + compressSize + ",compressHeightSize = "
                + compressHeightSize + ", compressQuality = " + compressQuality
                + ",isUriPath = " + isUriPath);

        String compressPath = "";
        // A usable bitmap takes priority over imagePath when both are supplied.
        if (bitmap != null && !bitmap.isRecycled()) {
            //进行压缩
            compressPath = compress(bitmap, compressSize, compressHeightSize,
                    compressQuality, compressRotation, false,isUriPath);

            LogUtils.d("compress Time = " + (System.currentTimeMillis() - compressStartTime));
        } else {
            // With no bitmap and no path, the empty string is returned here, not INVALID_PARAMS.
            if (imagePath == null) {
                //参数错误
                return compressPath;
            }

            // This overload takes no orientation, so KEY_ROTATION has no effect when compressing
            // from a path. It can also return the original path for files of 60 KiB or less.
            compressPath = compress(imagePath, compressSize, compressHeightSize,
                    compressQuality, false,isUriPath);

            LogUtils.d("compress Time = " + (System.currentTimeMillis() - compressStartTime));
        }
        return compressPath;
    }

    /**
     * 获取角度,如果图片有旋转,根据旋转角度,返回需要矫正的角度
     *
     * @param path 图片路径地址
     * @return 矫正角度
     */
    public static int getOrientation(String path) {
        // A missing file gives 0, the same value as an unrotated image.
        File srcFile = new File(path);
        if (!srcFile.exists()) {
            return 0;
        }
        long startTime = System.currentTimeMillis();
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // ORIENTATION_NORMAL is the fallback when the file has no orientation tag.
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to angles. Mirrored and transposed orientations,
            // like NORMAL, fall to the default and give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // A failure reading EXIF is logged, and orientation stays 0.
            e.printStackTrace();
        } finally {
            LogUtils.d("getOrientation cost = " + (System.currentTimeMillis() - startTime)
                    + " orientation = " + orientation);
        }
        return orientation;
    }

    /**
     * 获取旋转的角度
     *
     * @param orientation 图片方向
     * @return
     */
    private static int getRotateOrientation(int orientation) {
        //获取图片本身的旋转角度，然后角度取反（360-原始角度）
        return (orientation == 0) ? 0 : 360 - orientation;
    }

    /**
     * 获取临时图片的保存目录
     *
     * @return
     */
    private static String getTempImageDir() {
        // The same Pictures/aisdk/.cv folder is used as the MediaStore RELATIVE_PATH on Android Q
        // and later. The leading dot gives the folder a hidden-style name.
        return Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "aisdk"
                + File.separator + ".cv" + File.separator;
    }

    /**
     * 根据原始文件路径获取临时保存路径
     *
     * @param imagePath 源文件路径
     * @return
     */
    public static String getTempImagePath(String imagePath) {
        // With no source path, the timestamp in milliseconds makes the temp name unique per call,
        // e.g. temp_<millis>.jpeg.
        if (TextUtils.isEmpty(imagePath)) {
            //如果传进来的路径参数为空,则使用临时路径
            return getTempImageDir() + "temp_" + System.currentTimeMillis() + ".jpeg";
        }
        File file = new File(imagePath);
        // Removing the parent directory plus a slash leaves the bare file name. /sdcard/DCIM/a.jpg
        // becomes a.jpg before the suffix returned by FileUtils.getFileSuffix is stripped.
        String displayName = file.getPath().replace(file.getParent() + "/", "");
        displayName = displayName.replace(FileUtils.getFileSuffix(file), "");
        // The same source file name always maps to the same output path, so a later compression of
        // it overwrites the earlier result, because qualityCompress2File deletes any existing file
        // first.
        return getTempImageDir() + displayName + "_compress.jpeg";
    }

    /**
     * 根据质量进行压缩，并且返回新的Bitmap
     *
     * @param bitmap
     * @param reduction 压缩率
     * @return 压缩后的bitmap,失败时返回原bitmap
     */
    public static Bitmap qualityCompress2Bmp(Bitmap bitmap, int reduction) {
        // Unlike the qualityCompress2File overloads, this method does not recycle the input
        // bitmap; the caller owns both the input and the result.
        ByteArrayOutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            //读取图片到ByteArrayOutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, reduction, outputStream);
            // The JPEG bytes are decoded back, so the returned bitmap carries the quality loss of
            // the chosen reduction.
            inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            LogUtils.d("size = " + outputStream.toByteArray().length);
            // The returned bitmap is a separate instance from the input.
            return BitmapFactory.decodeStream(inputStream, null, null);
        } catch (Exception e) {
            LogUtils.d("compress error = " + e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when encoding or decoding threw, in which case the input bitmap is handed
        // back unchanged.
        return bitmap;
    }

    /**
     * 根据质量进行压缩
     *
     * @param bitmap
     * @param reduction 压缩率
     * @return 返回的bitmap
     */
    public static Bitmap qualityCompress2File(Bitmap bitmap, int reduction) {
        // curentBmp stays null if anything throws, so null is the failure result.
        Bitmap curentBmp = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            //读取图片到ByteArrayOutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, reduction, outputStream);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            // The result is a new bitmap decoded from the JPEG bytes, carrying their quality loss.
            curentBmp = BitmapFactory.decodeStream(inputStream, null, null);
        } catch (Exception e) {
            LogUtils.i("compress bitmap fail " + e);
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
            }
            // The input is recycled even when compression failed, so on failure the caller is left
            // with no usable bitmap and a null result.
            if (!bitmap.isRecycled()) {
                //回收掉原图
                bitmap.recycle();
            }
        }
        return curentBmp;
    }

    /**
     * Encodes the bitmap as JPEG at the given quality and returns where it went: a temp file path,
     * a content URI string, or "" on failure. originPath only shapes the output name. The bitmap
     * passed in is always recycled in the finally block, including the early return for a null
     * URI, so callers pass a copy they no longer need.
     */
    public static String qualityCompress2File(String originPath,Bitmap bitmap, int reduction, boolean isUriPath) {
        LogUtils.d("qualityCompress2File, isUriPath: " + isUriPath);
        String filePath = "";
        OutputStream outputStream = null;
        FileOutputStream fos = null;
        try {
            // isUriPath selects between a direct file write and a MediaStore insert.
            if (!isUriPath) {
                // The directory tree is created on each call; mkdirs does nothing if it already
                // exists.
                new File(getTempImageDir()).mkdirs();
                String imagePath = getTempImagePath(originPath);
                File file = new File(imagePath);
                // A leftover file from an earlier compression of the same source name is removed
                // before writing.
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                //写入图片到文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, reduction, fos);
                LogUtils.d("bitmap width = " + bitmap.getWidth() + ", image height = " + bitmap.getHeight());
                fos.flush();
                // filePath is set only after the write and flush succeed, so an exception leaves
                // it as "".
                filePath = imagePath;
            } else {
                String displayName;
                // Display names follow the same rule as getTempImagePath: a timestamped temp name,
                // or the source name with its suffix replaced by _compress.jpeg.
                if (TextUtils.isEmpty(originPath)) {
                    //如果传进来的路径参数为空,则使用临时路径
                    displayName = "temp_" + System.currentTimeMillis() + ".jpeg";
                } else {
                    File file = new File(originPath);
                    displayName = file.getPath().replace(file.getParent() + "/", "");
                    displayName = displayName.replace(FileUtils.getFileSuffix(file), "");
                    displayName = displayName + "_compress.jpeg";
                }

                // image details
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.TITLE, displayName);

                // RELATIVE_PATH exists only from Android Q onward, so older versions set just the
                // display name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //高版本 存Pictures/aisdk/.cv文件夹下
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures" + File.separator + "aisdk"
                            + File.separator + ".cv");
                } else {
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                }

                Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The resolver comes from the context returned by FbeCompat.getGlobalContext.
                ContentResolver resolver = FbeCompat.getGlobalContext().getContentResolver();
                //create a new file(service-end)
                Uri uri = resolver.insert(collection, values);

                // A null URI means the insert failed. The finally block still recycles the bitmap
                // before "" is returned.
                if (uri == null) {
                    LogUtils.i("compress bitmap  uri is null ");
                    return "";
                }

                // The JPEG bytes go into the stream the resolver opens for the new entry.
                outputStream = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, reduction, outputStream);
                LogUtils.d("bitmap width = " + bitmap.getWidth() + ", image height = " + bitmap.getHeight());
                outputStream.flush();
                // The result is the content URI in string form, not a file system path.
                filePath = uri.toString();
            }

        } catch (Exception e) {
            LogUtils.i("compress bitmap fail " + e);
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }

            // Recycling here is unconditional on outcome, so the bitmap is unusable after any call
            // to this method.
            if (!bitmap.isRecycled()) {
                //回收掉原图
                bitmap.recycle();
            }
        }
        return filePath;
    }

    /**
     * 保存bitmap到指定路径
     *
     * @param bitmap
     * @param targetFilePath
     * @param reduction      压缩率
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String targetFilePath, int reduction) {
        // The result is true only if opening, encoding and flushing all completed without an
        // exception.
        boolean saveResult = false;
        FileOutputStream fos = null;
        try {
            File file = new File(targetFilePath);
            File parentDir = file.getParentFile();
            // Missing parent directories are created first, otherwise opening the FileOutputStream
            // would fail.
            if (parentDir != null && !parentDir.exists()) {
                //父级目录不存在则直接创建
                parentDir.mkdirs();
            }
            fos = new FileOutputStream(file);

            //写入图片到文件
            bitmap.compress(Bitmap.CompressFormat.JPEG, reduction, fos);
            LogUtils.d("bitmap width = " + bitmap.getWidth() + ", image height = " + bitmap.getHeight());
            //刷新
            fos.flush();
            saveResult = true;
        } catch (Exception e) {
            LogUtils.i("compress bitmap fail " + e);
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
            }

            // Like qualityCompress2File, this recycles the bitmap whether the save succeeded or
            // not.
            if (!bitmap.isRecycled()) {
                //回收掉原图
                bitmap.recycle();
            }
        }
        return saveResult;
    }

    /**
     * 根据 bitmapWidth和bitmapHeight 进行图片尺寸压缩,宽度和高度一起压缩
     *
     * @param bitmap      源bitmap
     * @param bitmapWidth 压缩后宽度
     * @param bitmapHeight 压缩后高度
     * @return 缩放以后的bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        // isPression = true fits the image inside both targets.
        return resizeBitmap(bitmap, bitmapWidth, bitmapHeight, true);
    }

    /**
     * 根据 bitmapWidth和bitmapHeight 进行图片尺寸压缩
     *
     * @param bitmap      源bitmap
     * @param bitmapWidth 压缩后宽度
     * @param bitmapHeight 压缩后高度
     * @param isPression  true 宽度和高度会按照bitmapWidth和bitmapHeight一起压缩,并且宽度和高度的压缩比例是一致的;
     *                    false时只要一边达到要求就停止压缩
     * @return 缩放以后的bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight, boolean isPression) {
        // A null or recycled bitmap yields null, so callers that chain into rotateBitmap receive
        // null back.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        float ratio;
        //获取bitmap的宽和高
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        LogUtils.d("srcBitmap width = " + imgWidth + ", height = " + imgHeight);
        //如果isPression为true.只要宽度或者高度有一个大于要求,就开始压缩;如果isPression为false,只有保证宽度和高度同时都大于要求,才希望压缩
            if (!isPression) {  //宽高都大于bitmapWidth、bitmapHeight才进行压缩
                // With isPression false, the bitmap is shrunk only when both sides exceed their
                // targets. 1200x500 against 600x600 is copied unchanged, because its height is
                // already at or below 600.
                if (imgWidth <= bitmapWidth || imgHeight <= bitmapHeight) {  //小于压缩的要求，则直接复制并且返回
                    return bitmap.copy(bitmap.getConfig(), true);
                }
            } else {
                //小于压缩的要求，则直接复制并且返回
                if (imgWidth <= bitmapWidth && imgHeight <= bitmapHeight) {
                    // With isPression true, a copy is returned only when both sides already fit.
                    // The method never enlarges an image.
                    return bitmap.copy(bitmap.getConfig(), true);
                }
            }

        long resizeTime = System.currentTimeMillis();
        //计算宽和高的收缩的比例
        float widthRatio = (bitmapWidth * 1.0f) / imgWidth;
        float heightRatio = (bitmapHeight * 1.0f) / imgHeight;

        // The smaller ratio, 0.5, gives 600x400, fitting both targets. The larger ratio, 0.75,
        // gives 900x600, so only the height reaches its target. Either way the ratio is below 1 by
        // the checks above.
        if (isPression) {
            //压缩比例为较小的一个,宽高都不超过要求
            ratio = widthRatio > heightRatio ? heightRatio : widthRatio;
        } else {
            //压缩比例为较大的一个,一边达到要求即可
            ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // The true flag applies filtering while scaling. One ratio for both axes keeps the aspect
        // ratio.
        final Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
        // createBitmap can return the same instance when the matrix changes nothing. Copying keeps
        // the rule that the result is always distinct from the input, so later recycling never
        // touches the caller's bitmap.
        if (newBitmap == bitmap) {
            //不需要进行压缩,直接复制
            return newBitmap.copy(newBitmap.getConfig(), true);
        }
        LogUtils.d("resize bitmap cost = " + (System.currentTimeMillis() - resizeTime));
        return newBitmap;
    }

    /**
     * 对bitmap进行旋转
     *
     * @param bitmap  源bitmap
     * @param degrees 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // With no rotation, the same instance is returned, and nothing is recycled.
        if (degrees == 0) {
            return bitmap;
        }

        // A null or recycled bitmap is passed through unchanged, so null stays null.
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }

        long rotateTime = System.currentTimeMillis();
        //执行旋转
        Matrix matrix = new Matrix();
        // Rotation is about the centre of the bitmap.
        matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        Bitmap resultBitmap;

        // createBitmap sizes the result to the rotated bounds, so 90 and 270 degrees swap width
        // and height, e.g. 600x400 becomes 400x600.
        resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        //创建旋转后的bitmap后,可以回收原bitmap
        if (resultBitmap != bitmap) {
            // The source is recycled only when a new bitmap was made, so callers must use the
            // returned bitmap and drop their reference to the argument.
            bitmap.recycle();
        }
        LogUtils.d("rotateBitmap cost = " + (System.currentTimeMillis() - rotateTime));
        return resultBitmap;
    }

    /**
     * 对bitmap进行尺寸压缩和旋转
     *
     * @param bitmap      源bitmap
     * @param bitmapWidth 压缩后宽度
     * @param bitmapHeight 压缩后高度
     * @param orientation 图片旋转的角度
     * @return
     */
    public static Bitmap resizeAndRotate(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int orientation) {
        // Same resize and rotate chain as compress2, without the JPEG step.
        long compressStartTime = System.currentTimeMillis();

        if (bitmap == null || bitmap.isRecycled()) {
            //Bitmap为空
            return null;
        }

        // The orientation is converted to the rotation to apply, so 90 becomes 270.
        int degress = getRotateOrientation(orientation);
        //首先进行尺寸压缩
        Bitmap sizeBitmap = resizeBitmap(bitmap, bitmapWidth, bitmapHeight, false);
        //旋转图片
        Bitmap newBitmap = rotateBitmap(sizeBitmap, degress);
        // isPression false above means only images larger than both targets are shrunk. The
        // caller's bitmap is not recycled, because resizeBitmap returns a separate bitmap.
        LogUtils.d("resizeAndRotate cost = " + (System.currentTimeMillis() - compressStartTime));
        // The result is null only when the input bitmap was null or recycled.
        return newBitmap;
    }

}
