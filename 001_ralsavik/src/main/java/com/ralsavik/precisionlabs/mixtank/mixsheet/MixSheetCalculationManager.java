/*
 * Builds display strings for a product's rate and for its per-field and per-tank amounts on a mix
 * sheet. setValuesInPerLoadAndPerFieldsOfProduct works out the per-field amount, derives the
 * per-tank amount from it, and then picks a formatter by the product's unit tag; each formatter
 * writes product.perField and product.perTank. Unit labels, the key of the unit to convert to, and
 * integer conversion constants all come from the application object through the three key helpers
 * at the end, so every path needs a context that resolves to it.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.content.Context;

import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.ApplicationConstants;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.utility.Utility;

public class MixSheetCalculationManager {

    /**
     * get formatted rate text adding corresponding unit for product
     * @return String
     */
    public static String getFormattedRateForProduct(Context context, ProductData product) {
        // A fraction that rounds to 0.00 counts as whole. So 3.5 prints with two decimals, while
        // 3.001 prints as the truncated "3".
        double mod =  product.rates.quantity - Math.floor(product.rates.quantity);
        if(Utility.roundTo2Decimals(mod) > 0){
            return Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(product.rates.quantity)+" "+getUnitForKey(context, product.rates.unit)+"/"+getUnitForKey(context, product.rates.areaVolume);
        } else{
            return (int)product.rates.quantity+" "+getUnitForKey(context, product.rates.unit)+"/"+getUnitForKey(context, product.rates.areaVolume);
        }
    }

    public static void setValuesInPerLoadAndPerFieldsOfProduct(Context context, ProductData product, MixSheetModel mixSheet) {
    	// Without a mix sheet, perField and perTank keep their previous values.
    	if( mixSheet == null)
    		return;
        String productUnit = product.rates.unit.trim();
        double perFieldProductValue = getPerFieldValue(mixSheet,product);
        double perTankProductValue = getPerLoadValue(mixSheet,product, perFieldProductValue);

        // Percent rates are shown in the mix sheet's spray volume unit, as a plain decimal number.
        if (productUnit.equals(ApplicationConstants.Unit.percent.getTag())){
            appendProductUnitToRateValueOfProduct(context, product, perFieldProductValue, perTankProductValue, mixSheet.sprayVolumeUnit);

        }else if(productUnit.equals(ApplicationConstants.Unit.pounds.getTag())
                || productUnit.equals(ApplicationConstants.Unit.dryOunces.getTag())){
            appendProductUnitToRateValueOfProduct(context, product, perFieldProductValue, perTankProductValue, productUnit);

        }else if (productUnit.equals(ApplicationConstants.Unit.gallons.getTag())
                || productUnit.equals(ApplicationConstants.Unit.kilograms.getTag())
                || productUnit.equals(ApplicationConstants.Unit.liters.getTag())) {
            convertDecimalPartOfValueToUnit(context, product, perFieldProductValue, perTankProductValue, productUnit, getConvertedToUnitForKey(context, productUnit));
        }else{
            setPerFieldAndPerLoadValueAccordingToProductUnit(context, perFieldProductValue, perTankProductValue, product);
        }

    }

    private static void convertDecimalPartOfValueToUnit(Context context, ProductData product, double perFieldProductValue, double perTankProductValue, String productUnit, String convertedToUnit) {
        product.perField = getFieldValueAfterConversion(context, product, perFieldProductValue, productUnit, convertedToUnit);
        product.perTank = getFieldValueAfterConversion(context, product, perTankProductValue, productUnit,convertedToUnit);
    }

    private static String getFieldValueAfterConversion(Context context, ProductData product, double fieldProductValue, String productUnit, String convertedToUnitForKey) {
        // A zero amount gives an empty string here, whereas the decimal formatter prints "0
        // <unit>".
        if(product == null || fieldProductValue ==0)
            return "";
        double decimalPartOfValue = getDecimalPartOfValue(fieldProductValue);
        int wholeNumberPartOfValue = (int)fieldProductValue;
        int unitConvertConstant = getUnitConstantForKey(context, productUnit);
        // With a constant of 10, 2.96 splits into 2 and 0.96; 9.6 rounds to 10, which equals the
        // constant, so the result becomes 3 whole units and no fraction.
        int convertedDecimalPart = getRoundedOffIntegerValue(decimalPartOfValue * unitConvertConstant);
        // A fraction that rounds up to a whole unit is carried into the whole part.
        if (convertedDecimalPart == unitConvertConstant) {
            wholeNumberPartOfValue++;
            decimalPartOfValue = 0;
        }
        return getFormattedFieldTextAccordingToValues(context, decimalPartOfValue, wholeNumberPartOfValue, productUnit, convertedDecimalPart, convertedToUnitForKey);
    }

    private static String getFormattedFieldTextAccordingToValues(Context context, double decimalPartOfValue, int wholeNumberPartOfValue, String productUnit, int convertedDecimalPart, String convertedToUnitForKey) {

        // There are three outcomes: whole units only, a fraction only when the value is under one
        // unit, or whole units followed by the converted fraction.
        if(decimalPartOfValue > 0){
            if(wholeNumberPartOfValue > 0){
                return wholeNumberPartOfValue +" "+getUnitForKey(context, productUnit.trim())+" "+ convertedDecimalPart +" "+getUnitForKey(context, convertedToUnitForKey);
            }else{
                return convertedDecimalPart +" "+getUnitForKey(context, convertedToUnitForKey);
            }
        }
        else{
            return wholeNumberPartOfValue +" "+getUnitForKey(context, productUnit.trim());
        }

    }

    private static void setPerFieldAndPerLoadValueAccordingToProductUnit(Context context, double perFieldProductValue, double perTankProductValue, ProductData product) {
    	if( product == null)
    		return;
        String productUnit = product.rates.unit.trim();
        int unitConstant = getUnitConstantForKey(context, productUnit);
        product.perField = getProductUnitAfterConversion(context, product, perFieldProductValue,unitConstant,productUnit,getConvertedToUnitForKey(context, productUnit));
        product.perTank = getProductUnitAfterConversion(context, product, perTankProductValue,unitConstant,productUnit,getConvertedToUnitForKey(context, productUnit) );


    }

    private static String getProductUnitAfterConversion(Context context, ProductData product, double productValue, int unitConstant,String productUnit,final String unitToConvertTo) {
        // A fractional amount below one larger unit stays in the product unit, rounded to two
        // decimals. With a constant of 16, 5.5 becomes "5.50 <unit>".
        if(productValue < unitConstant && getDecimalPartOfValue(productValue) > 0){
            return  Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(Utility.roundTo2Decimals(productValue))+" "+getUnitForKey(context, productUnit);
        }
        // With a constant of 16, an input of 40 gives 2.5, so the result is "2 <larger> 8 <unit>".
        // An input of 32 gives "2 <larger>", and an input of 5 gives 0.3125, which prints as "5
        // <unit>".
        double revisedValue = (productValue/unitConstant);
        String unitToConvert = unitToConvertTo;
        double decimalPartOfValue = getDecimalPartOfValue(revisedValue);
        int wholeNumberPartOfValue = (int)revisedValue;
        if(decimalPartOfValue > 0){
            int decimalInUnit = getRoundedOffIntegerValue(decimalPartOfValue * unitConstant);
            // A leftover that rounds up to a whole larger unit is carried into the whole count.
            if(decimalInUnit == unitConstant){
                return (wholeNumberPartOfValue + 1) +" "+getUnitForKey(context, unitToConvert.trim());
            }
            if(wholeNumberPartOfValue > 0){
                return wholeNumberPartOfValue +" "+getUnitForKey(context, unitToConvert)+" "+ decimalInUnit +" "+getUnitForKey(context, productUnit);
            }else{
                return decimalInUnit +" "+getUnitForKey(context, productUnit);
            }
        }else{
            return wholeNumberPartOfValue +" "+getUnitForKey(context, unitToConvert.trim());
        }
    }

    private static int getRoundedOffIntegerValue(double value) {
        return Utility.getRoundedOffValueToNearestWholeNumber(value);
    }

    private static double getDecimalPartOfValue(double value){
        return value - Math.floor(value);
    }

    /**
     * Calculates the per field size value per product according to formula.
     *
     * @return value
     */
    private static double getPerFieldValue(MixSheetModel mixSheet, ProductData product) {
        // A zero field size or zero rate short-circuits to 0.
        if(mixSheet.fieldSize == 0|| product.rates.quantity == 0){
            return 0;
        }
        if (isUnitSelectedAVolume(product.rates.areaVolume)) {
            // A rate per 100 gallons or liters scales with total spray: field size times spray
            // volume gives the volume, and dividing by 100 counts hundreds. With field 10, spray
            // 20 and rate 2, the result is 10×20/100×2 = 4.
            return ( (mixSheet.fieldSize * mixSheet.sprayVolume / 100) * product.rates.quantity );
        } else {
            return (mixSheet.fieldSize * product.rates.quantity );
        }
    }

    private static boolean isUnitSelectedAVolume(String areaVolume) {
        return  (areaVolume.equals(ApplicationConstants.Unit.per100Gallons.getTag()) || areaVolume.equals(ApplicationConstants.Unit.per100Liters.getTag()) );
    }

    /**
     * Calculates the per load value per product according to formula.
     *
     * @return value
     */
    private static double getPerLoadValue(MixSheetModel mixSheet, ProductData product, double value) {
        // Missing objects, or a zero spray volume, tank size or rate, give 0 rather than dividing
        // by zero below.
        if(mixSheet == null || product == null || mixSheet.sprayVolume == 0 || mixSheet.tankSize == 0 || product.rates.quantity == 0){
            return 0;
        }

        boolean isProductUnitSelectedAVolume = isUnitSelectedAVolume(product.rates.areaVolume);

        // If the whole field's spray fits in one tank, one load carries the whole per-field
        // amount. With field 10 and spray 20, the total of 200 fits a 300 tank. With a 100 tank
        // and rate 2, a per-100 rate gives 100/100×2 = 2, and an area rate gives 100/20×2 = 10.
        double availableValue = mixSheet.fieldSize * mixSheet.sprayVolume;
        if (availableValue <= mixSheet.tankSize) {
            return value;
        } else {
            if (isProductUnitSelectedAVolume ) {
                return ( ( mixSheet.tankSize/100)*product.rates.quantity );
            } else {
                return ((mixSheet.tankSize / mixSheet.sprayVolume) *product.rates.quantity );
            }
        }
    }

    private static void appendProductUnitToRateValueOfProduct(Context context, ProductData product, double perFieldProductValue, double perTankProductValue, String productUnit) {
        if(product == null || productUnit == null){
            return;
        }
        // Whole amounts print without decimals: 4.0 becomes "4 <unit>", while 4.25 is formatted to
        // two decimals.
        if(getDecimalPartOfValue(perFieldProductValue) > 0){
            product.perField = Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(perFieldProductValue)+" "+getUnitForKey(context, productUnit.trim());
        }else{
            product.perField = (int)perFieldProductValue+" "+getUnitForKey(context, productUnit.trim());
        }

        if(getDecimalPartOfValue(perTankProductValue) > 0){
            product.perTank = Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(perTankProductValue)+" "+getUnitForKey(context, productUnit.trim());
        }else{
            product.perTank = (int)perTankProductValue+" "+getUnitForKey(context, productUnit.trim());
        }
    }

    /**
     * Returns unit for the given key.
     */
    private static String getUnitForKey(Context context,String key){
        return SharedMethod.getMixtankApplicationObject(context).getUnitForKey(key);
    }
    /**
     * Looks up the key of the unit that fractions or totals are converted to.
     */
    private static String getConvertedToUnitForKey(Context context,String key){
        return SharedMethod.getMixtankApplicationObject(context).getConvertedToUnitForKey(key);
    }
    /**
     * Looks up the integer number of smaller units in one larger unit.
     */
    private static int getUnitConstantForKey(Context context,String key){
        return SharedMethod.getMixtankApplicationObject(context).getUnitConstantForKey(key);
    }
  

}
