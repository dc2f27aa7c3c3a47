/*
 * Builds fixed menus of beauty and face-reshaping effects as lists of IFxInfo entries, each
 * pairing a localized label and icon with an effect name and, for compound entries, a set of
 * FxParams and sometimes an asset package. Every public method is static, reads only string
 * resources through the Context, and creates new entry objects on each call, so callers can change
 * the returned entries without touching other lists. The list builders call getWhiteningA and
 * getPoint to reuse shared entries. getPoint adds "placeholder" entries between groups of related
 * effects. Some entries also set a default strength before calling resetFx.
 */
package com.veltatix.modulearscene;

import android.content.Context;

import com.veltatix.modulearscene.bean.BaseFxInfo;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and no instance state; it is only a set of static factory methods, so the order
 * in which they are called does not matter.
 */
public class BeautyDataManager {
    /**
     * Returns six entries in insertion order, mixing plain BaseFxInfo items, compound items with
     * parameters and one entry backed by an asset package; the order here is the order a consumer
     * iterating the list will see.
     */
    public static List<IFxInfo> getBeautyList(Context context) {
       List<IFxInfo> beautyList = new ArrayList<>();
       // This first entry sets only a label and icon, with no effect name, parameters or package,
       // so anything that needs an effect name must handle it being unset here.
       beautyList.add(new BaseFxInfo()
               .setName(context.getResources().getString(R.string.strength))
               .setResourceId(R.mipmap.icon_beauty_skin_strength));
        // Reuses the whitening variant with empty LUT paths and the LUT switched off;
        // getWhiteningB is not added to this list.
        beautyList.add(getWhiteningA(context));

       // The matte fill radius parameter gets 44.44 as both its value and its default, so
       // resetting it to its default leaves the value unchanged.
       beautyList.add(CompoundFxInfo.create().addParam(new FxParams("Advanced Beauty Matte Fill Radius",44.44).setDefaultValue(44.44))
               .setName(context.getResources().getString(R.string.quyouguang))
               .setResourceId(R.mipmap.icon_beauty_quyouguang)
               .setFxName("Advanced Beauty Matte Intensity"));
       beautyList.add(new BaseFxInfo()
               .setName(context.getResources().getString(R.string.ruddy))
               .setResourceId(R.mipmap.icon_beuaty_reddening)
               .setFxName("Beauty Reddening"));
        // This effect comes from a packaged asset rather than a named built-in effect; the package
        // id must match the id at the start of the asset file name, so a new package needs both
        // strings updated together.
        beautyList.add(new BaseFxInfo()
               .setName(context.getResources().getString(R.string.correctionColor))
               .setResourceId(R.mipmap.icon_beauty_adjust)
               .setAssetPackagePath("assets:/beauty/971C84F9-4E05-441E-A724-17096B3D1CBD.2.videofx")
               .setPackageId("971C84F9-4E05-441E-A724-17096B3D1CBD")
       );
       // Sharpness is a compound entry with no parameters and no effect name, only a label and
       // icon.
       beautyList.add(CompoundFxInfo.create()
               .setName(context.getResources().getString(R.string.sharpness))
               .setResourceId(R.mipmap.icon_beauty_sharpen));
       // The caller owns the new ArrayList and can add, remove or reorder entries freely.
       return beautyList;
    }

    /**
     * Builds the skin smoothing menu: four compound entries that share the same icon and differ in
     * effect name and "Advanced Beauty Type" (0, 0, 1, 2), followed by one placeholder entry at
     * the end.
     */
    public static List<IFxInfo> getBuffingSkin(Context context) {
        List<IFxInfo> buffingSkinList = new ArrayList<>();
        // The first entry drives "Beauty Strength" and carries "Advanced Beauty Intensity" as a
        // parameter at 0, while the next three entries swap those two names, with "Advanced Beauty
        // Intensity" as the effect and "Beauty Strength" as the parameter at 0.
        buffingSkinList.add(CompoundFxInfo.create().addParam(new FxParams("Advanced Beauty Intensity",0f))
               .addParam(new FxParams("Advanced Beauty Type",0))
               .addParam(new FxParams("Advanced Beauty Enable",true))
               .setName(context.getResources().getString(R.string.strength_1))
               .setResourceId(R.mipmap.icon_beauty_skin)
               .setFxName("Beauty Strength"));

        // Only this entry gives its parameters explicit defaults and a default strength of 0.8;
        // resetFx comes after setDefaultStrength in the chain, so it runs once the new default is
        // already in place.
        buffingSkinList.add(CompoundFxInfo.create()
               .addParam(new FxParams("Beauty Strength",0f).setDefaultValue(0f))
               .addParam(new FxParams("Advanced Beauty Type", 0).setDefaultValue(0))
               .addParam(new FxParams("Advanced Beauty Enable",true).setDefaultValue(true))
                .setName(context.getResources().getString(R.string.advanced_strength_1))
                .setDefaultStrength(0.8)
                .resetFx()
               .setResourceId(R.mipmap.icon_beauty_skin)
               .setFxName("Advanced Beauty Intensity"));
        
        // Same as the previous entry except the type parameter is 1, and it has no explicit
        // defaults or default strength.
        buffingSkinList.add(CompoundFxInfo.create().addParam(new FxParams("Beauty Strength",0f))
                       .addParam(new FxParams("Advanced Beauty Type",1))
                       .addParam(new FxParams("Advanced Beauty Enable",true))
                       .setName(context.getResources().getString(R.string.advanced_strength_2))
                .setResourceId(R.mipmap.icon_beauty_skin)
                .setFxName("Advanced Beauty Intensity"));
        
        // Type parameter 2 completes the set of three advanced variants (types 0, 1 and 2) that
        // share one effect name.
        buffingSkinList.add(CompoundFxInfo.create().addParam(new FxParams("Beauty Strength",0f))
                       .addParam(new FxParams("Advanced Beauty Type",2))
                       .addParam(new FxParams("Advanced Beauty Enable",true))
                       .setName(context.getResources().getString(R.string.advanced_strength_3))
                .setResourceId(R.mipmap.icon_beauty_skin)
                .setFxName("Advanced Beauty Intensity"));
        // The placeholder comes last, so the list has five items, of which four are real effects.
        buffingSkinList.add(getPoint(context));
        return buffingSkinList;
    }

    /**
     * The whitening variant with both LUT file parameters set to empty strings and the LUT flag
     * set to false; it shares the effect name "Beauty Whitening" with getWhiteningB.
     */
    public static IFxInfo getWhiteningA(Context context) {
        return CompoundFxInfo.create().addParam(new FxParams("Default Beauty Lut File",""))
                .addParam(new FxParams("Whitening Lut File",""))
                .addParam(new FxParams("Whitening Lut Enabled",false))
                .setName(context.getResources().getString(R.string.whitening_A))
                .setResourceId(R.mipmap.icon_beauty_white)
                .setFxName("Beauty Whitening");}

    /**
     * Same effect name as getWhiteningA, but it points both LUT parameters at bundled asset files
     * and turns the LUT flag on; its icon is a drawable selector rather than a mipmap.
     */
    public static IFxInfo getWhiteningB(Context context) {
        return CompoundFxInfo.create().addParam(new FxParams("Default Beauty Lut File","assets:/capture/preset.mslut"))
           .addParam(new FxParams("Whitening Lut File","assets:/capture/filter.png"))
           .addParam(new FxParams("Whitening Lut Enabled",true))
               .setName(context.getResources().getString(R.string.whitening_B))
           .setResourceId(R.drawable.beauty_white_selector)
           .setFxName("Beauty Whitening");
    }
    /**
     * Creates an entry of type "placeholder" with only a label, with no icon, effect name or
     * parameters; the list builders insert it between effect groups.
     */
    public static IFxInfo getPoint(Context context) {
       return new BaseFxInfo().setType("placeholder")
        .setName(context.getResources().getString(R.string.blackPoint));
    }

    /**
     * Builds the face-shape menu in groups marked by the inline comments: face, forehead with
     * chin, eyes, nose and mouth, with a placeholder after every group except the last, giving
     * eleven effects and four placeholders.
     */
    public static List<IFxInfo> getBeautyShapeList(Context context) {
       List<IFxInfo> beautyShapeList = new ArrayList<>();
        //面部
        FxParams faceTwinFxParams = new FxParams("Face Mesh Face Width Custom Package Id", "96550C89-A5B8-42F0-9865-E07263D0B20C");
        // Each shape entry follows the same pattern: a "Custom Package Id" parameter, an asset
        // path whose file name starts with that same id, setPackageId read back from the parameter
        // so the two cannot drift, and a matching "Degree" effect name.
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(faceTwinFxParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/96550C89-A5B8-42F0-9865-E07263D0B20C.1.facemesh")
               .setPackageId(faceTwinFxParams.getStringValue())
               .setName(context.getResources().getString(R.string.face_thin))
               .setResourceId(R.mipmap.icon_beauty_narrow_face)
               .setFxName("Face Mesh Face Width Degree"));

        // Default strength 0.4 is set and then resetFx is called, in that order; entries without a
        // default strength skip both calls.
        FxParams faceLengthParams = new FxParams("Face Mesh Face Length Custom Package Id", "B85D1520-C60F-4B24-A7B7-6FEB0E737F15");
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(faceLengthParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/B85D1520-C60F-4B24-A7B7-6FEB0E737F15.1.facemesh")
               .setPackageId(faceLengthParams.getStringValue())
                .setName(context.getResources().getString(R.string.face_small))
                .setDefaultStrength(0.4)
                .resetFx()
               .setResourceId(R.mipmap.icon_beauty_little_face)
               .setFxName("Face Mesh Face Length Degree"));

        // Default strength here is 0.9, the highest among the shape entries in this list.
        FxParams faceSizeParams = new FxParams("Face Mesh Face Size Custom Package Id", "63BD3F32-D01B-4755-92D5-0DE361E4045A");
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(faceSizeParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/63BD3F32-D01B-4755-92D5-0DE361E4045A.1.facemesh")
               .setPackageId(faceSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.cheek_thinning))
                .setDefaultStrength(0.9)
                .resetFx()
               .setResourceId(R.mipmap.icon_beauty_thin_face)
               .setFxName("Face Mesh Face Size Degree"));
        // Ends the face group; the next entries use a different part of the face.
        beautyShapeList.add(getPoint(context));

        //额头
        FxParams forHeadParams = new FxParams("Warp Forehead Height Custom Package Id", "A351D77A-740D-4A39-B0EA-393643159D99");
        // Forehead height uses a .warp package and a "Warp ... Degree" effect name, while every
        // other entry in this list uses a .facemesh package.
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(forHeadParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/A351D77A-740D-4A39-B0EA-393643159D99.1.warp")
               .setPackageId(forHeadParams.getStringValue())
                .setName(context.getResources().getString(R.string.intensity_forehead))
               .setResourceId(R.mipmap.icon_beauty_forehead)
               .setFxName("Forehead Height Warp Degree"));

        //下巴
        FxParams chinParams = new FxParams("Face Mesh Chin Length Custom Package Id", "FF2D36C5-6C91-4750-9648-BD119967FE66");
        // Chin length shares the group before the next placeholder with the forehead entry.
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(chinParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/FF2D36C5-6C91-4750-9648-BD119967FE66.1.facemesh")
               .setPackageId(chinParams.getStringValue())
                .setName(context.getResources().getString(R.string.intensity_chin))
               .setResourceId(R.mipmap.icon_beauty_chin)
               .setFxName("Face Mesh Chin Length Degree"));
        beautyShapeList.add(getPoint(context));

        //眼睛
        FxParams eyeSizeParams = new FxParams("Face Mesh Eye Size Custom Package Id", "71C4CF51-09D7-4CB0-9C24-5DE9375220AE");
        // Eye size starts the eye group, with a default strength of 0.6 applied through
        // setDefaultStrength and then resetFx.
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(eyeSizeParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/71C4CF51-09D7-4CB0-9C24-5DE9375220AE.1.facemesh")
               .setPackageId(eyeSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.eye_enlarging))
                .setDefaultStrength(0.6)
                .resetFx()
               .setResourceId(R.mipmap.icon_beauty_big_eye)
               .setFxName("Face Mesh Eye Size Degree"));

        // Eye corner stretch sets no default strength, so it keeps whatever default CompoundFxInfo
        // starts with.
        FxParams eyeAngleParams = new FxParams("Face Mesh Eye Corner Stretch Custom Package Id", "54B2B9B4-5A7A-484C-B602-39A4730115A0");
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(eyeAngleParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/54B2B9B4-5A7A-484C-B602-39A4730115A0.1.facemesh")
               .setPackageId(eyeAngleParams.getStringValue())
                .setName(context.getResources().getString(R.string.eye_corner))
               .setResourceId(R.mipmap.icon_beauty_eye_corner)
               .setFxName("Face Mesh Eye Corner Stretch Degree"));
        beautyShapeList.add(getPoint(context));

        //鼻部
        FxParams noseSizeParams = new FxParams("Face Mesh Nose Width Custom Package Id", "8D676A5F-73BD-472B-9312-B6E1EF313A4C");
        // Nose width uses a default strength of 0.5, reset right after it is set.
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(noseSizeParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/8D676A5F-73BD-472B-9312-B6E1EF313A4C.1.facemesh")
               .setPackageId(noseSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.intensity_nose))
                .setDefaultStrength(0.5)
                .resetFx()
               .setResourceId(R.mipmap.icon_beauty_thin_nose)
               .setFxName("Face Mesh Nose Width Degree"));

        FxParams noseLengthParams = new FxParams("Face Mesh Nose Length Custom Package Id", "3632E2FF-8760-4D90-A2B6-FFF09C117F5D");
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(noseLengthParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/3632E2FF-8760-4D90-A2B6-FFF09C117F5D.1.facemesh")
               .setPackageId(noseLengthParams.getStringValue())
                .setName(context.getResources().getString(R.string.nose_long))
               .setResourceId(R.mipmap.icon_beauty_long_nose)
               .setFxName("Face Mesh Nose Length Degree"));
        // Final placeholder; the mouth entries after it are not followed by one.
        beautyShapeList.add(getPoint(context));

        //嘴型
        FxParams mouthSizeParams = new FxParams("Face Mesh Mouth Size Custom Package Id", "A80CC861-A773-4B8F-9CFA-EE63DB23EEC2");
        // Mouth size and mouth corner lift end the list without default strengths.
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(mouthSizeParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/A80CC861-A773-4B8F-9CFA-EE63DB23EEC2.1.facemesh")
               .setPackageId(mouthSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.intensity_mouth))
               .setResourceId(R.mipmap.icon_beauty_mouth)
               .setFxName("Face Mesh Mouth Size Degree"));
        FxParams mouthAngleParams = new FxParams("Face Mesh Mouth Corner Lift Custom Package Id", "CD69D158-9023-4042-AEAD-F8E9602FADE9");
        beautyShapeList.add(CompoundFxInfo.create()
               .addParam(mouthAngleParams)
               .setAssetPackagePath("assets:/beauty/shapePackage/CD69D158-9023-4042-AEAD-F8E9602FADE9.1.facemesh")
               .setPackageId(mouthAngleParams.getStringValue())
                .setName(context.getResources().getString(R.string.mouse_corner))
               .setResourceId(R.mipmap.icon_beauty_mouth_corner)
               .setFxName("Face Mesh Mouth Corner Lift Degree"));
        // Returns fifteen entries in order, of which four are placeholders.
        return beautyShapeList;
    }

    /**
     * Builds the fine-adjustment menu with twelve entries and no placeholders: compound shape
     * entries, all tagged with type "shape", around four plain BaseFxInfo entries for skin and
     * teeth effects.
     */
    public static List<IFxInfo> getMicroPlasticList(Context context) {
       List<IFxInfo> microPlasticList = new ArrayList<>();

       //整体部分
        CompoundFxInfo headSize = CompoundFxInfo.create();
        // The package id string appears twice, here and in the asset file name below, and
        // setPackageId reads it back from this parameter, so changing the package means editing
        // both this id and the path.
        FxParams headSizeParams = new FxParams("Warp Head Size Custom Package Id", "BE88A090-8CF2-4A5E-8FF5-0A06464CEF8C");

        // Unlike getBeautyShapeList, the entries here set type "shape" explicitly; head size is
        // the only entry in this list with a .warp package.
        microPlasticList.add(headSize.addParam(headSizeParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/BE88A090-8CF2-4A5E-8FF5-0A06464CEF8C.1.warp")
                .setPackageId(headSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.head_size))
                .setResourceId(R.mipmap.icon_beauty_shape_head_width)
                .setFxName("Head Size Warp Degree"));

        CompoundFxInfo faceSize = CompoundFxInfo.create();
        FxParams faceSizeParams = new FxParams("Face Mesh Malar Width Custom Package Id", "C1C83B8B-8086-49AC-8462-209E429C9B7A");
        // Malar width has default strength 0.15, and resetFx runs after it in the same chain.
        microPlasticList.add(faceSize.addParam(faceSizeParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/C1C83B8B-8086-49AC-8462-209E429C9B7A.1.facemesh")
                .setPackageId(faceSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.malar_size))
                .setDefaultStrength(0.15).resetFx()
                .setResourceId(R.mipmap.icon_beauty_shape_malar)
                .setFxName("Face Mesh Malar Width Degree"));

        CompoundFxInfo jawSize = CompoundFxInfo.create();
        FxParams jawSizeParams = new FxParams("Face Mesh Jaw Width Custom Package Id", "E903C455-8E23-4539-9195-816009AFE06A");
        // Jaw width has default strength 0.1, the smallest default set in this file.
        microPlasticList.add(jawSize.addParam(jawSizeParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/E903C455-8E23-4539-9195-816009AFE06A.1.facemesh")
                .setPackageId(jawSizeParams.getStringValue())
                .setName(context.getResources().getString(R.string.jaw_size))
                .setDefaultStrength(0.1).resetFx()
                .setResourceId(R.mipmap.icon_beauty_shape_jaw_width)
                .setFxName("Face Mesh Jaw Width Degree"));

        CompoundFxInfo templeWidth = CompoundFxInfo.create();
        FxParams templeWidthParams = new FxParams("Face Mesh Temple Width Custom Package Id", "E4790833-BB9D-4EFC-86DF-D943BDC48FA4");
        microPlasticList.add(templeWidth.addParam(templeWidthParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/E4790833-BB9D-4EFC-86DF-D943BDC48FA4.1.facemesh")
                .setPackageId(templeWidthParams.getStringValue())
                .setName(context.getResources().getString(R.string.temple_width))
                .setResourceId(R.mipmap.icon_beauty_shape_temple_width)
                .setFxName("Face Mesh Temple Width Degree"));

        // These four BaseFxInfo entries carry only an effect name, with no parameters or asset
        // package.
        microPlasticList.add(new BaseFxInfo()
                .setName(context.getResources().getString(R.string.beauty_nasolabial))
                .setResourceId(R.mipmap.icon_beauty_nasolabial)
                .setFxName("Advanced Beauty Remove Nasolabial Folds Intensity"));

        // Dark circle removal gets default strength 1.0, the largest default in this file, applied
        // before resetFx.
        microPlasticList.add(new BaseFxInfo()
                .setName(context.getResources().getString(R.string.beauty_dark_circles))
                .setDefaultStrength(1.0)
                .resetFx()
                .setResourceId(R.mipmap.icon_beauty_dark_circles)
                .setFxName("Advanced Beauty Remove Dark Circles Intensity"));

        // Here setDefaultStrength comes after setResourceId, but resetFx still follows it
        // directly, matching the other entries that set a default.
        microPlasticList.add(new BaseFxInfo()
                .setName(context.getResources().getString(R.string.beauty_brighten_eye))
                .setResourceId(R.mipmap.icon_beauty_bright_eye)
                .setDefaultStrength(0.6)
                .resetFx()
                .setFxName("Advanced Beauty Brighten Eyes Intensity"));

        microPlasticList.add(new BaseFxInfo()
                .setName(context.getResources().getString(R.string.beauty_tooth))
                .setResourceId(R.mipmap.icon_beauty_tooth)
                .setFxName("Advanced Beauty Whiten Teeth Intensity"));


        // The last four entries go back to the compound shape pattern, each a facemesh package
        // with its id taken from its parameter.
        CompoundFxInfo eyeAngle = CompoundFxInfo.create();
        FxParams eyeAngleParams = new FxParams("Face Mesh Eye Angle Custom Package Id", "69D5BADE-A363-4CE0-B269-F146A851932B");
        microPlasticList.add(eyeAngle.addParam(eyeAngleParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/69D5BADE-A363-4CE0-B269-F146A851932B.1.facemesh")
                .setPackageId(eyeAngleParams.getStringValue())
                .setName(context.getResources().getString(R.string.eye_angel))
                .setResourceId(R.mipmap.icon_eye_angel)
                .setFxName("Face Mesh Eye Angle Degree"));

        CompoundFxInfo eyeDistance = CompoundFxInfo.create();
        FxParams eyeDistanceParams = new FxParams("Face Mesh Eye Distance Custom Package Id", "80329F14-8BDB-48D1-B30B-89A33438C481");
        microPlasticList.add(eyeDistance.addParam(eyeDistanceParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/80329F14-8BDB-48D1-B30B-89A33438C481.1.facemesh")
                .setPackageId(eyeDistanceParams.getStringValue())
                .setName(context.getResources().getString(R.string.eye_distance))
                .setResourceId(R.mipmap.icon_eye_distance)
                .setFxName("Face Mesh Eye Distance Degree"));

        CompoundFxInfo philtrum = CompoundFxInfo.create();
        FxParams philtrumParams = new FxParams("Face Mesh Philtrum Length Custom Package Id", "37552044-E743-4A60-AC6E-7AADBA1E5B3B");
        microPlasticList.add(philtrum.addParam(philtrumParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/37552044-E743-4A60-AC6E-7AADBA1E5B3B.1.facemesh")
                .setPackageId(philtrumParams.getStringValue())
                .setName(context.getResources().getString(R.string.philtrum_length))
                .setResourceId(R.mipmap.icon_philtrum)
                .setFxName("Face Mesh Philtrum Length Degree"));

        CompoundFxInfo noseBridge = CompoundFxInfo.create();
        FxParams noseBridgeParams = new FxParams("Face Mesh Nose Bridge Width Custom Package Id", "23A40970-CE6F-4684-AF57-F78A0CBB53D1");
        microPlasticList.add(noseBridge.addParam(noseBridgeParams)
                .setType("shape")
                .setAssetPackagePath("assets:/beauty/shapePackage/23A40970-CE6F-4684-AF57-F78A0CBB53D1.1.facemesh")
                .setPackageId(noseBridgeParams.getStringValue())
                .setName(context.getResources().getString(R.string.nose_bridge))
                .setResourceId(R.mipmap.icon_nose_distance)
                .setFxName("Face Mesh Nose Bridge Width Degree"));

       // The returned list is new on each call and holds twelve entries in insertion order.
       return microPlasticList;
    }
}
