/*
 * Runs the first step of building a mix sheet: the user enters field size, spray volume per area
 * unit, tank size and nozzle, picks area and volume units from two radio groups, then moves on to
 * entering product rates. The working MixSheetModel is kept in this Activity's own Intent under
 * "MixSheetModel", and that Intent is the shared state. Every listener reads the model with
 * getDataFromIntent, changes one slot through prepareDataAndSetIntent and writes it back. Fields
 * unlock in a chain: field size, then spray volume, then tank size, then nozzle, and nozzle text
 * enables the product-rates button. A focused field shows a bare number, and setUnitToEditText
 * rewrites the fields as number plus unit when focus leaves or a unit changes.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.Utility;

import java.util.Arrays;

/**
 * One onCheckedChanged callback serves both the area and volume radio groups, which it tells apart
 * by group id.
 */
public class Calculator extends Activity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.field_size_edit_text)
    EditText fieldSizeEditText;
    @BindView(R.id.spray_volume_edit_text)
    EditText sprayVolumeEditText;
    @BindView(R.id.tank_size_edit_text)
    EditText tankSizeEditText;
    @BindView(R.id.nozzle_used_edit_text)
    EditText nozzleUsedEditText;
    @BindView(R.id.nozzle_used_linear_layout)
    LinearLayout nozzleUsedLinearLayout;
    @BindView(R.id.size_field_arrow)
    ImageView nozzleArrowImageView;
    @BindView(R.id.enter_nozzle_used)
    Roboto nozzleUsedTextView;
    /**
     * Id of the area button currently styled as selected. onCheckedChanged compares the new id
     * against it to know which button to restyle. It starts at acres, matching the acres unit
     * written by setMixSheetInitialValuesInIntent and the selected look setTypeFaceOfViews gives
     * the acres button.
     */
    int last_selected_size = R.id.acres_button;
    /**
     * Same role for the volume group. It starts at gallons, matching the initial gallons units for
     * spray volume and tank size.
     */
    int last_selected_volume = R.id.gallons_button;
    /**
     * Loaded in onCreate before any styling call. Every method here that parses a theme color
     * reads this field, so it must be set before setTypeFaceOfViews and the visibility calls run.
     */
    GetBackgroundColorsModel theme;
    @BindView(R.id.headerText)
    TextView headerText;
    @BindView(R.id.rel_header)
    RelativeLayout rel_header;
    @BindView(R.id.calculate_mix_sheet_scrollview)
    ScrollView calculate_mix_sheet_scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculate_mix_sheet_screen);
        // Binding has to happen before any @BindView field is touched, including the theme colors
        // and listeners set just below.
        ButterKnife.bind(this);
        theme = AppUtility.getthemeColor(Calculator.this);
        calculate_mix_sheet_scrollview.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        setTypeFaceOfViews();
        setCheckChangedListener();
        addTextChangeListener();
        setOnClickListeners();
        setOnFocusChangeListeners();
        setOnEditorActionListener();
        // An alpha of 102 out of 255, about 40% opacity, dims the three downstream groups until
        // the chain unlocks them. 255 later restores full opacity.
        setSprayVolumeGroupVisibility(102);
        setTankSizeFieldVisibility(102);
        setNozzleUsedFieldVisibility(102);
        // Runs last. It overwrites the sizes, units and nozzle of whatever model the Intent
        // carries with zeros, acres, gallons and a single space, and leaves the model's other
        // fields alone. On recreation onRestoreInstanceState runs after onCreate and puts the
        // saved model back over these values.
        setMixSheetInitialValuesInIntent();
    }

    private void setCheckChangedListener() {
        RadioGroup areaRadioGroup = (RadioGroup) findViewById(R.id.area_radiogroup);
        areaRadioGroup.setOnCheckedChangeListener(this);
        RadioGroup volumeRadioGroup = (RadioGroup) findViewById(R.id.volume_radiogroup);
        volumeRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Public with a single View parameter, the shape of a click handler. Logs a creation event,
     * plus a nozzle event when the nozzle text is non-blank. Forwards the spray log and
     * mixing-order ids from this Activity's Intent, each 0 when absent, attaches the rounded
     * model, opens EnterUseRates and finishes so Back does not return here.
     */
    public void onEnterProductRatesButtonClick(View view) {
        SharedMethod.logMixSheetIntoFlurry(Calculator.this, "MIX_SHEET_CREATED", "MIX_SHEET_CREATED");
        if (nozzleUsedEditText != null && nozzleUsedEditText.getText().toString().trim().length() > 0) {
            SharedMethod.logMixSheetIntoFlurry(Calculator.this, "NOZZLE_UNIT_ENTERED", "NOZZLE_UNIT_ENTERED");
        }
        Intent openEnterRateIntent = new Intent(this, EnterUseRates.class);
        openEnterRateIntent.putExtra("sprayLogID", getIntent().getIntExtra("sprayLogID", 0));
        openEnterRateIntent.putExtra("sprayLogServerIdForIntent", getIntent().getIntExtra("sprayLogServerIdForIntent", 0));
        openEnterRateIntent.putExtra("mixingOrderID", getIntent().getIntExtra("mixingOrderID", 0));
        openEnterRateIntent.putExtra("mixingOrderServerIdForIntent", getIntent().getIntExtra("mixingOrderServerIdForIntent", 0));
        // When the Intent holds no model, roundValuesAndGetMixSheetData returns null and null is
        // what goes into this extra.
        openEnterRateIntent.putExtra("MixSheetModel", roundValuesAndGetMixSheetData());
        startActivity(openEnterRateIntent);
        finish();
    }

    /**
     * Passes field size, spray volume and tank size through Utility.roundTo2Decimals and leaves
     * units and nozzle untouched. It stores the rounded model back into this Intent so the Intent
     * and the forwarded extra agree, and returns null when no model is stored.
     */
    private MixSheetModel roundValuesAndGetMixSheetData() {
        MixSheetModel mixSheetModel = getMixSheetDataFromIntent();
        if (mixSheetModel == null)
            return null;
        mixSheetModel.fieldSize = Utility.roundTo2Decimals(mixSheetModel.fieldSize);
        mixSheetModel.sprayVolume = Utility.roundTo2Decimals(mixSheetModel.sprayVolume);
        mixSheetModel.tankSize = Utility.roundTo2Decimals(mixSheetModel.tankSize);
        setDataToIntent(mixSheetModel);
        return mixSheetModel;
    }

    /**
     * Hides the keyboard using the tapped view's window token, then redraws the three numeric
     * fields with their units, the same formatting that focus loss triggers.
     */
    public void onParentLayoutClick(View view) {
        Utility.hideSoftKeyboard(this, view.getApplicationWindowToken());
        setUnitToEditText();
    }

    /**
     * Raw read with no defaults, unlike getDataFromIntent, so it can return null.
     */
    private MixSheetModel getMixSheetDataFromIntent() {
        return getIntent().getParcelableExtra("MixSheetModel");
    }

    /**
     * Copies the model and both mixing-order ids out of the Intent so they survive the Activity
     * being recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MixSheetModel mixSheetModel = getMixSheetDataFromIntent();
        outState.putParcelable("MixSheetModel", mixSheetModel);
        outState.putInt("mixingOrderID", getMixingOrderIdFromIntent());
        outState.putInt("mixingOrderServerIdForIntent", getMixingOrderServerIdFromIntent());
        super.onSaveInstanceState(outState);
    }

    private int getMixingOrderServerIdFromIntent() {
        return getIntent().getIntExtra("mixingOrderServerIdForIntent", 0);
    }

    /**
     * Writes the saved model and ids back into the Intent. Because this runs after onCreate, it
     * replaces the initial values onCreate stored. getInt gives 0 for a missing key.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null)
            return;
        MixSheetModel mixSheetModel = savedInstanceState.getParcelable("MixSheetModel");
        setDataToIntent(mixSheetModel);
        setMixingOrderIdToIntent(savedInstanceState.getInt("mixingOrderID"));
        setMixingOrderServerIdToIntent(savedInstanceState.getInt("mixingOrderServerIdForIntent"));
    }

    private void setMixingOrderServerIdToIntent(int mixingOrderServerId) {
        getIntent().putExtra("mixingOrderServerIdForIntent", mixingOrderServerId);
    }

    /**
     * Enables or dims the spray volume group and passes the change down the chain. Tank size
     * follows only when a spray volume is already stored. Clearing field size therefore dims tank
     * size, and through it the nozzle. Re-entering field size re-enables only the downstream
     * fields that already hold values.
     */
    private void setVolumeFieldEnabled(boolean enabled) {
        EditText sprayVolumeEditText = (EditText) findViewById(R.id.spray_volume_edit_text);
        sprayVolumeEditText.setEnabled(enabled);
        setHintTextColor(sprayVolumeEditText, enabled);
        RadioButton galRadioButton = (RadioButton) findViewById(R.id.gallons_button);
        // The gallons label always takes the theme background color here, whichever volume button
        // is checked.
        galRadioButton.setTextColor(Color.parseColor(theme.getBackgroundColor()));
        galRadioButton.setEnabled(enabled);
        RadioButton literRadioButton = (RadioButton) findViewById(R.id.liters_button);
        literRadioButton.setEnabled(enabled);
        // The area arrow switches to the check drawable once the volume group is enabled. This
        // comes before the opacity call because that call sets alpha on whatever background the
        // arrow holds at that moment.
        setAreaArrowImageBackground(enabled);
        if (getDataFromIntent().sprayVolume > 0) {
            setTankSizeFieldEnabled(enabled);
        }
        if (enabled) {
            setSprayVolumeGroupVisibility(255);
        } else {
            setSprayVolumeGroupVisibility(102);
        }
    }

    /**
     * Same pattern one step further down: it enables or dims tank size, and nozzle follows only
     * when a tank size is stored.
     */
    private void setTankSizeFieldEnabled(boolean enabled) {
        tankSizeEditText.setEnabled(enabled);
        setHintTextColor(tankSizeEditText, enabled);
        setVolumeArrowImageBackground(enabled);
        if (getDataFromIntent().tankSize > 0) {
            setNozzleUsedFieldEnabled(enabled);
        }
        if (enabled) {
            setTankSizeFieldVisibility(255);
        } else {
            setTankSizeFieldVisibility(102);
        }
    }

    /**
     * Disables the product-rates button in both cases. Only the nozzle text watcher turns it on,
     * when the nozzle text changes to something non-blank.
     */
    private void setNozzleUsedFieldEnabled(boolean enabled) {
        nozzleUsedEditText.setEnabled(enabled);
        setHintTextColor(nozzleUsedEditText, enabled);
        setNozzleUsedArrowImageBackground(enabled);
        setEnterProductRatesViewEnabled(false);
        if (enabled) {
            setNozzleUsedFieldVisibility(255);
        } else {
            setNozzleUsedFieldVisibility(102);
        }
    }

    /**
     * Enabled fields use the tap-to-enter hint color and disabled fields the disabled hint color,
     * so hint color tracks the enabled state set just before each call.
     */
    private void setHintTextColor(EditText editText, boolean enabled) {
        if (enabled) {
            editText.setHintTextColor(getResources().getColor(R.color.tap_to_enter_size_hint_text_color));
        } else {
            editText.setHintTextColor(getResources().getColor(R.color.hint_text_disabled_color));
        }
    }

    /**
     * Applies an alpha from 0 to 255 to the volume group's backgrounds. The label takes the
     * overlay color below 255 and white at 255. It also refills gallons with the theme white and
     * liters with the theme background before the alpha is applied.
     */
    private void setSprayVolumeGroupVisibility(int opacityLevel) {
        sprayVolumeEditText.getBackground().setAlpha(opacityLevel);
        RadioButton galRadioButton = (RadioButton) findViewById(R.id.gallons_button);
        galRadioButton.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        galRadioButton.getBackground().setAlpha(opacityLevel);
        RadioButton literRadioButton = (RadioButton) findViewById(R.id.liters_button);
        literRadioButton.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        literRadioButton.getBackground().setAlpha(opacityLevel);
        Roboto sprayVolumeTextView = (Roboto) findViewById(R.id.enter_spray_volume_lbl);
        if (opacityLevel < 255) {
            sprayVolumeTextView.setTextColor(getResources().getColor(R.color.gallon_overlay));
        } else {
            sprayVolumeTextView.setTextColor(getResources().getColor(R.color.white));
        }
        ImageView areaFieldArrow = (ImageView) findViewById(R.id.area_field_arrow);
        areaFieldArrow.getBackground().setAlpha(opacityLevel);
    }

    /**
     * Same alpha and label rule for the tank size field and its arrow.
     */
    private void setTankSizeFieldVisibility(int opacityLevel) {
        tankSizeEditText.getBackground().setAlpha(opacityLevel);
        ImageView volumeFieldArrow = (ImageView) findViewById(R.id.volume_field_arrow);
        volumeFieldArrow.getBackground().setAlpha(opacityLevel);
        Roboto tankSizeTextView = (Roboto) findViewById(R.id.enter_tank_size_lbl);
        if (opacityLevel < 255) {
            tankSizeTextView.setTextColor(getResources().getColor(R.color.gallon_overlay));
        } else {
            tankSizeTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Same alpha and label rule for the nozzle field, its arrow and its label.
     */
    private void setNozzleUsedFieldVisibility(int opacityLevel) {
        nozzleUsedEditText.getBackground().setAlpha(opacityLevel);
        nozzleArrowImageView.getBackground().setAlpha(opacityLevel);
        if (opacityLevel < 255) {
            nozzleUsedTextView.setTextColor(getResources().getColor(R.color.gallon_overlay));
        } else {
            nozzleUsedTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Re-applies the theme OK-button color on every call, then sets the enabled state.
     */
    private void setEnterProductRatesViewEnabled(boolean enabled) {
        Roboto productButton = (Roboto) findViewById(R.id.enter_product_rate_button);
        productButton.setBackgroundColor(Color.parseColor(theme.getOkButton()));
        productButton.setEnabled(enabled);
    }

    /**
     * Clicking a field strips its unit back to the bare number for editing. The focus listeners do
     * the same when focus arrives, so either path leaves the field ready to edit.
     */
    private void setOnClickListeners() {
        fieldSizeEditText.setOnClickListener(v -> {
            EditText editText = (EditText) v;
            MixSheetModel mixSheetModel = getDataFromIntent();
            setValueWithoutUnitForDouble(editText, mixSheetModel.fieldSize);
        });
        sprayVolumeEditText.setOnClickListener(v -> {
            EditText editText = (EditText) v;
            MixSheetModel mixSheetModel = getDataFromIntent();
            setValueWithoutUnitForDouble(editText, mixSheetModel.sprayVolume);
        });
        tankSizeEditText.setOnClickListener(v -> {
            EditText editText = (EditText) v;
            MixSheetModel mixSheetModel = getDataFromIntent();
            setValueWithoutUnitForDouble(editText, mixSheetModel.tankSize);
        });
        nozzleUsedEditText.setOnClickListener(v -> {
            EditText editText = (EditText) v;
            MixSheetModel mixSheetModel = getDataFromIntent();
            setValueWithoutUnit(editText, mixSheetModel.nozzle);
        });
    }

    /**
     * Acts only when a nozzle is stored and the trimmed current text contains a space. Length
     * counts spaces, so the initial nozzle " " already counts as stored.
     */
    private void setValueWithoutUnit(EditText editText, String nozzle) {
        if (nozzle.length() > 0) {
            String currentText = editText.getText().toString().trim();
            if (currentText.contains(" ")) {
                editText.setText(nozzle);
            }
        }
    }

    /**
     * Turns displayed text such as "12 Acres" back into a bare number. It acts only for a positive
     * stored value and only when the trimmed text contains a space, which unit-formatted text
     * always has. Example: 12.0 becomes "12" through the int cast, and 12.5 becomes "12.5".
     * Setting the text fires the field's TextWatcher, which parses the bare number and stores it
     * again.
     */
    private void setValueWithoutUnitForDouble(EditText editText, double value) {
        if (value > 0) {
            String currentText = editText.getText().toString().trim();
            if (currentText.contains(" ")) {
                if (SharedMethod.getDecimalPartOfValue(value) > 0) {
                    editText.setText(String.valueOf(value));
                } else {
                    editText.setText((int) value + "");
                }
            }
        }
    }

    /**
     * Focus starts on field size. When a field gains focus its unit is stripped. When any field
     * loses focus, all three numeric fields are re-rendered with units; the nozzle text is not
     * touched by that call.
     */
    private void setOnFocusChangeListeners() {
        fieldSizeEditText.requestFocus();
        fieldSizeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EditText editText = (EditText) v;
                MixSheetModel mixSheetModel = getDataFromIntent();
                setValueWithoutUnitForDouble(editText, mixSheetModel.fieldSize);
            } else {
                setUnitToEditText();
            }
        });
        sprayVolumeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EditText editText = (EditText) v;
                MixSheetModel mixSheetModel = getDataFromIntent();
                setValueWithoutUnitForDouble(editText, mixSheetModel.sprayVolume);
            } else {
                setUnitToEditText();
            }
        });
        tankSizeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EditText editText = (EditText) v;
                MixSheetModel mixSheetModel = getDataFromIntent();
                setValueWithoutUnitForDouble(editText, mixSheetModel.tankSize);
            } else {
                setUnitToEditText();
            }
        });
        nozzleUsedEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EditText editText = (EditText) v;
                MixSheetModel mixSheetModel = getDataFromIntent();
                setValueWithoutUnit(editText, mixSheetModel.nozzle);
            } else {
                setUnitToEditText();
            }
        });
    }

    /**
     * Returning true consumes the keyboard action, so Next or Done does nothing while the field's
     * stored value is 0 or the nozzle is empty. Returning false lets the default action, such as
     * moving focus, go ahead. The tank and nozzle handlers reformat the fields before allowing it.
     */
    private void setOnEditorActionListener() {
        fieldSizeEditText.setOnEditorActionListener((v, actionId, event) -> {
            MixSheetModel mixSheetModel = getDataFromIntent();
            return mixSheetModel.fieldSize == 0;
        });
        sprayVolumeEditText.setOnEditorActionListener((v, actionId, event) -> {
            MixSheetModel mixSheetModel = getDataFromIntent();
            return mixSheetModel.sprayVolume == 0;
        });
        tankSizeEditText.setOnEditorActionListener((v, actionId, event) -> {
            MixSheetModel mixSheetModel = getDataFromIntent();
            if (mixSheetModel.tankSize == 0) {
                return true;
            } else {
                setUnitToEditText();
                return false;
            }
        });
        nozzleUsedEditText.setOnEditorActionListener((v, actionId, event) -> {
            MixSheetModel mixSheetModel = getDataFromIntent();
            // The nozzle starts as " " with length 1, so this blocks only after the watcher has
            // stored empty text.
            if (mixSheetModel.nozzle.length() == 0) {
                return true;
            } else {
                setUnitToEditText();
                return false;
            }
        });
    }

    /**
     * The check drawable marks field size as done and the vertical arrow marks it as pending. It
     * is called only from setVolumeFieldEnabled.
     */
    private void setAreaArrowImageBackground(boolean enabled) {
        if (enabled) {
            ImageView arrowImageView = (ImageView) findViewById(R.id.area_field_arrow);
            arrowImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_with_check));
        } else {
            ImageView arrowImageView = (ImageView) findViewById(R.id.area_field_arrow);
            arrowImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_vertical));
        }
    }

    /**
     * Marks tank-size readiness on the volume arrow the same way. It is called only from
     * setTankSizeFieldEnabled.
     */
    private void setVolumeArrowImageBackground(boolean enabled) {
        if (enabled) {
            ImageView arrowImageView = (ImageView) findViewById(R.id.volume_field_arrow);
            arrowImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_with_check));
        } else {
            ImageView arrowImageView = (ImageView) findViewById(R.id.volume_field_arrow);
            arrowImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_vertical));
        }
    }

    private void setNozzleUsedArrowImageBackground(boolean enabled) {
        if (enabled) {
            nozzleArrowImageView.setBackgroundResource(R.drawable.ic_arrow_with_check);
        } else {
            nozzleArrowImageView.setBackgroundResource(R.drawable.ic_arrow_vertical);
        }
    }

    /**
     * Central read of the shared model. If none is stored, it builds a new one carrying the
     * Intent's mixing-order ids but does not store it, so read-only callers each get a fresh
     * default until a writer calls setDataToIntent. A stored model whose mixingOrderID is 0 gets
     * both ids filled in and is written back.
     */
    private MixSheetModel getDataFromIntent() {
        MixSheetModel mixSheetModel = getIntent().getParcelableExtra("MixSheetModel");
        if (mixSheetModel == null) {
            mixSheetModel = new MixSheetModel();
            mixSheetModel.mixingOrderID = getMixingOrderIdFromIntent();
            mixSheetModel.mixingOrderServerID = getMixingOrderServerIdFromIntent();
        } else if (mixSheetModel.mixingOrderID == 0) {
            mixSheetModel.mixingOrderID = getMixingOrderIdFromIntent();
            mixSheetModel.mixingOrderServerID = getMixingOrderServerIdFromIntent();
            setDataToIntent(mixSheetModel);
        }
        return mixSheetModel;
    }

    private void setMixingOrderIdToIntent(int mixingOrderId) {
        getIntent().putExtra("mixingOrderID", mixingOrderId);
    }

    private void setDataToIntent(MixSheetModel mixSheetModel) {
        getIntent().putExtra("MixSheetModel", mixSheetModel);
    }

    private int getMixingOrderIdFromIntent() {
        return getIntent().getIntExtra("mixingOrderID", 0);
    }

    /**
     * Hides the keyboard, restyles the buttons, records the new unit while keeping the current
     * value, then re-renders the fields so the new unit shows at once.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Utility.hideSoftKeyboard(Calculator.this, group.getWindowToken());
        MixSheetModel mixSheetModel = getDataFromIntent();
        if (group.getId() == R.id.area_radiogroup) {
            // On a real change, the new button gets the selected tint and background-colored text,
            // and the previous one gets the deselected tint and white text. If the same id arrives
            // again, that button only gets the deselected tint.
            if (checkedId != last_selected_size) {
                RadioButton checkRadioButton = (RadioButton) findViewById(checkedId);
                checkRadioButton.setBackgroundTintList(getRadioButtonColors());
                checkRadioButton.setTextColor(Color.parseColor(theme.getBackgroundColor()));
                RadioButton unCheckRadioButton = (RadioButton) findViewById(last_selected_size);
                unCheckRadioButton.setBackgroundTintList(getdesselectedRadioButtonColors());
                unCheckRadioButton.setTextColor(Color.parseColor(theme.getWhiteColor()));
            } else {
                RadioButton checkRadioButton = (RadioButton) findViewById(checkedId);
                checkRadioButton.setBackgroundTintList(getdesselectedRadioButtonColors());
            }
            last_selected_size = checkedId;
            // A checkedId of -1 or an id outside the area set yields null, which is stored as an
            // empty unit.
            UnitType unitType = getUnit(group, checkedId, true);
            prepareDataAndSetIntent(mixSheetModel.fieldSize, getUnitAsString(unitType), FieldType.area, " ");
            setUnitToEditText();
        } else if (group.getId() == R.id.volume_radiogroup) {
            if (checkedId != last_selected_volume) {
                RadioButton checkRadioButton = (RadioButton) findViewById(checkedId);
                checkRadioButton.setBackgroundTintList(getRadioButtonColors());
                checkRadioButton.setTextColor(Color.parseColor(theme.getBackgroundColor()));
                RadioButton unCheckRadioButton = (RadioButton) findViewById(last_selected_volume);
                unCheckRadioButton.setBackgroundTintList(getdesselectedRadioButtonColors());
                unCheckRadioButton.setTextColor(Color.parseColor(theme.getWhiteColor()));
            } else {
                RadioButton checkRadioButton = (RadioButton) findViewById(checkedId);
                checkRadioButton.setBackgroundTintList(getdesselectedRadioButtonColors());
            }
            last_selected_volume = checkedId;
            UnitType unitType = getUnit(group, checkedId, false);
            // Only the unit changes here; the value passes through from the model read at the top
            // of the callback.
            prepareDataAndSetIntent(mixSheetModel.sprayVolume, getUnitAsString(unitType), FieldType.volume, " ");
            // The tank size is shown in the spray-volume unit, so its stored unit follows it.
            prepareDataAndSetIntent(mixSheetModel.tankSize, getUnitAsString(unitType), FieldType.size, " ");
            setUnitToEditText();
        }
    }

    /**
     * Updates only the slot chosen by fieldType. The nozzle case ignores value and unit, and
     * the other cases ignore nozzleUsed.
     */
    private void prepareDataAndSetIntent(double value, String unit, FieldType fieldType, String nozzleUsed) {
        // Re-reads the model so that values written by other slots are kept. Only the chosen slot
        // changes before the whole model is written back.
        MixSheetModel mixSheetModel = getDataFromIntent();
        if (fieldType.equals(FieldType.area)) {
            mixSheetModel.fieldSize = value;
            mixSheetModel.fieldSizeUnit = unit;
        } else if (fieldType.equals(FieldType.volume)) {
            mixSheetModel.sprayVolume = value;
            mixSheetModel.sprayVolumeUnit = unit;
        } else if (fieldType.equals(FieldType.size)) {
            mixSheetModel.tankSize = value;
            mixSheetModel.tankSizeUnit = unit;
        } else if (fieldType.equals(FieldType.nozzle)) {
            mixSheetModel.nozzle = nozzleUsed;
        }
        setDataToIntent(mixSheetModel);
    }

    /**
     * The nozzle starts as a single space, not empty, so the nozzle editor-action check does not
     * block until the user clears that field.
     */
    private void setMixSheetInitialValuesInIntent() {
        MixSheetModel mixSheetModel = getDataFromIntent();
        mixSheetModel.fieldSize = 0;
        mixSheetModel.fieldSizeUnit = getUnitAsString(UnitType.acres);
        mixSheetModel.sprayVolume = 0;
        mixSheetModel.sprayVolumeUnit = getUnitAsString(UnitType.gallons);
        mixSheetModel.tankSize = 0;
        mixSheetModel.tankSizeUnit = getUnitAsString(UnitType.gallons);
        mixSheetModel.nozzle = " ";
        setDataToIntent(mixSheetModel);
    }

    /**
     * Shows each positive value with its unit, or a unit hint when the value is 0. Values with a
     * fractional part get two decimals and whole values drop them. Example: field size 2.5 in
     * acres gives "2.50 Acres", spray volume 20 gives "20 Gallons/Acres", and tank size 300 gives
     * "300 Gallons". This text fires the TextWatchers, whose parse fails on the unit and is
     * logged, so the stored numbers stay as they were.
     */
    private void setUnitToEditText() {
        MixSheetModel mixSheetModel = getDataFromIntent();
        if (mixSheetModel == null)
            return;
        // --------- Setting field size ----------------------
        if (mixSheetModel.fieldSize > 0) {
            // Any positive decimal part reported by SharedMethod.getDecimalPartOfValue selects the
            // two-decimal format.
            if (SharedMethod.getDecimalPartOfValue(mixSheetModel.fieldSize) > 0) {
                String fieldSize = String.format("%.2f", mixSheetModel.fieldSize) + " " + mixSheetModel.fieldSizeUnit;
                fieldSizeEditText.setText(fieldSize);
            } else {
                fieldSizeEditText.setText((int) mixSheetModel.fieldSize + " " + mixSheetModel.fieldSizeUnit);
            }
        } else
            setHintTextToEditText(mixSheetModel.fieldSizeUnit, FieldType.area);
        // -------- Setting spray volume ---------------------
        if (mixSheetModel.sprayVolume > 0) {
            if (SharedMethod.getDecimalPartOfValue(mixSheetModel.sprayVolume) > 0) {
                String sprayVolume = String.format("%.2f", mixSheetModel.sprayVolume) + " " + mixSheetModel.sprayVolumeUnit + "/" + mixSheetModel.fieldSizeUnit;
                sprayVolumeEditText.setText(sprayVolume);
            } else {
                sprayVolumeEditText.setText((int) mixSheetModel.sprayVolume + " " + mixSheetModel.sprayVolumeUnit + "/" + mixSheetModel.fieldSizeUnit);
            }
        } else
            setHintTextToEditText(mixSheetModel.sprayVolumeUnit + "/" + mixSheetModel.fieldSizeUnit, FieldType.volume);
        // --------- Setting tank size -------------------
        if (mixSheetModel.tankSize > 0) {
            if (SharedMethod.getDecimalPartOfValue(mixSheetModel.tankSize) > 0) {
                String tankSize = String.format("%.2f", mixSheetModel.tankSize) + " " + mixSheetModel.sprayVolumeUnit;
                tankSizeEditText.setText(tankSize);
            } else {
                tankSizeEditText.setText((int) mixSheetModel.tankSize + " " + mixSheetModel.sprayVolumeUnit);
            }
        } else
            setHintTextToEditText(mixSheetModel.sprayVolumeUnit, FieldType.size);
    }

    /**
     * Builds the hint with the unit lowercased, for example "Tap to enter spray
     * volume/gallons/acres". The checks are separate ifs, but a given FieldType matches only one
     * of them.
     */
    private void setHintTextToEditText(String hintText, FieldType fieldType) {
        if (fieldType.equals(FieldType.area)) {
            fieldSizeEditText.setHint("Tap to enter field size/" + hintText.toLowerCase());
        }
        if (fieldType.equals(FieldType.volume)) {
            sprayVolumeEditText.setHint("Tap to enter spray volume/" + hintText.toLowerCase());
        }
        if (fieldType.equals(FieldType.size)) {
            tankSizeEditText.setHint("Tap to enter tank size/" + hintText.toLowerCase());
        }
    }

    /**
     * Null, which comes from an unchecked or unknown button, becomes an empty string.
     */
    private String getUnitAsString(UnitType unitType) {
        if (unitType == null)
            return "";
        return unitType.getTag();
    }

    /**
     * A checkedId of -1 is what RadioGroup reports when no button is checked. The group argument
     * is not read; isArea chooses which set of ids to match, and any other id returns null.
     */
    private UnitType getUnit(RadioGroup group, int checkedId, boolean isArea) {
        if (checkedId == -1)
            return null;
        if (isArea) {
            if (checkedId == R.id.acres_button) {
                return UnitType.acres;
            } else if (checkedId == R.id.thousnad_square_feet_button) {
                return UnitType.squareFeet;
            } else if (checkedId == R.id.thousnad_square_meter_button) {
                return UnitType.squareMeter;
            } else if (checkedId == R.id.hectares_button) {
                return UnitType.hectares;
            }
        } else {
            if (checkedId == R.id.gallons_button) {
                return UnitType.gallons;
            } else if (checkedId == R.id.liters_button) {
                return UnitType.liters;
            }
        }
        return null;
    }

    /**
     * Each watcher acts after the text changes. Blank text stores 0 and dims the next field in the
     * chain. Text that parses stores the number and, if it is nonzero, enables the next field.
     * Text that does not parse, such as "12 Acres" from setUnitToEditText, is only logged.
     */
    private void addTextChangeListener() {
        fieldSizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The unit comes from the group's currently checked button, so a typed number is
                // stored with whatever unit is selected at that moment.
                RadioGroup group = (RadioGroup) findViewById(R.id.area_radiogroup);
                int checkedId = group.getCheckedRadioButtonId();
                UnitType unit = getUnit(group, checkedId, true);
                // A typed 0 stores 0 but, unlike blank text, does not dim the volume group.
                if (s.toString().trim().equals("")) {
                    prepareDataAndSetIntent(0, getUnitAsString(unit), FieldType.area, " ");
                    setVolumeFieldEnabled(false);
                } else {
                    try {
                        double fieldSize = Double.parseDouble(s.toString());
                        prepareDataAndSetIntent(fieldSize, getUnitAsString(unit), FieldType.area, " ");
                        if (fieldSize != 0)
                            setVolumeFieldEnabled(true);

                    } catch (NumberFormatException e) {
                        LHTLogger.instance().error("Jordan", "Calculator", "afterTextChanged", e.getMessage(), Arrays.toString(e.getStackTrace()), false);
                    }
                }
            }
        });
        sprayVolumeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same flow one step down: blank or parsed spray volume, with the unit from the
                // volume group, and tank size enabled on a nonzero value.
                RadioGroup group = (RadioGroup) findViewById(R.id.volume_radiogroup);
                int checkedId = group.getCheckedRadioButtonId();
                UnitType unit = getUnit(group, checkedId, false);
                if (s.toString().trim().equals("")) {
                    prepareDataAndSetIntent(0, getUnitAsString(unit), FieldType.volume, " ");
                    setTankSizeFieldEnabled(false);
                } else {
                    try {
                        double sprayVolume = Double.parseDouble(s.toString());
                        prepareDataAndSetIntent(sprayVolume, getUnitAsString(unit), FieldType.volume, " ");
                        if (sprayVolume != 0)
                            setTankSizeFieldEnabled(true);
                    } catch (NumberFormatException e) {
                        LHTLogger.instance().error("Jordan", "Calculator", "afterTextChanged", e.getMessage(), Arrays.toString(e.getStackTrace()), false);
                    }
                }
            }
        });
        tankSizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tank size takes its unit from the volume group, since tank size has no unit
                // control of its own.
                RadioGroup sprayVolumeGroup = (RadioGroup) findViewById(R.id.volume_radiogroup);
                UnitType unitType = getUnit(sprayVolumeGroup, sprayVolumeGroup.getCheckedRadioButtonId(), false);
                if (s.toString().trim().equals("")) {
                    prepareDataAndSetIntent(0, getUnitAsString(unitType), FieldType.size, " ");
                    setNozzleUsedFieldEnabled(false);
                } else {
                    try {
                        double tankSize = Double.parseDouble(s.toString());
                        prepareDataAndSetIntent(tankSize, getUnitAsString(unitType), FieldType.size, " ");
                        if (tankSize != 0)
                            setNozzleUsedFieldEnabled(true);
                    } catch (NumberFormatException e) {
                        LHTLogger.instance().error("Jordan", "Calculator", "afterTextChanged", e.getMessage(), Arrays.toString(e.getStackTrace()), false);
                    }
                }
            }
        });
        nozzleUsedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The nozzle is stored as the raw text, spaces included, and the value and unit
                // are ignored for this FieldType. Blank or whitespace-only text disables the
                // product-rates button; any other text enables it.
                RadioGroup sprayVolumeGroup = (RadioGroup) findViewById(R.id.volume_radiogroup);
                UnitType unitType = getUnit(sprayVolumeGroup, sprayVolumeGroup.getCheckedRadioButtonId(), false);
                if (s.toString().trim().equals("")) {
                    prepareDataAndSetIntent(0, getUnitAsString(unitType), FieldType.nozzle, s.toString());
                    setEnterProductRatesViewEnabled(false);
                } else {
                    try {
                        prepareDataAndSetIntent(0, getUnitAsString(unitType), FieldType.nozzle, s.toString());
                        setEnterProductRatesViewEnabled(true);
                    } catch (Exception e) {
                        LHTLogger.instance().error("Jordan", "Calculator", "afterTextChanged", e.getMessage(), Arrays.toString(e.getStackTrace()), false);
                    }
                }
            }
        });
    }

    /**
     * Sets the light typeface on every input and unit button. Acres gets the selected look, a
     * white fill with background-colored text, matching last_selected_size. The other area buttons
     * get the theme background fill. The gallons and liters fills are set in
     * setSprayVolumeGroupVisibility.
     */
    private void setTypeFaceOfViews() {
        fieldSizeEditText.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        sprayVolumeEditText.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        tankSizeEditText.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        nozzleUsedEditText.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        RadioButton acreRadioButton = (RadioButton) findViewById(R.id.acres_button);
        acreRadioButton.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        acreRadioButton.setTextColor(Color.parseColor(theme.getBackgroundColor()));
        acreRadioButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        RadioButton thousandSquareFeetRadioButton = (RadioButton) findViewById(R.id.thousnad_square_feet_button);
        thousandSquareFeetRadioButton.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        thousandSquareFeetRadioButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        RadioButton hectaresRadioButton = (RadioButton) findViewById(R.id.hectares_button);
        hectaresRadioButton.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        hectaresRadioButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        RadioButton squareMeterRadioButton = (RadioButton) findViewById(R.id.thousnad_square_meter_button);
        squareMeterRadioButton.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        squareMeterRadioButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        RadioButton galRadioButton = (RadioButton) findViewById(R.id.gallons_button);
        galRadioButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
        RadioButton literRadioButton = (RadioButton) findViewById(R.id.liters_button);
        literRadioButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(Calculator.this));
    }

    /**
     * Single-entry tint list carrying the theme white color. It is applied as the background tint
     * of the newly selected button.
     */
    private ColorStateList getRadioButtonColors() {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{getResources().getColor(R.color.colorPrimaryDark)},
                },
                new int[]{
                        Color.parseColor(theme.getWhiteColor()),
                }
        );
        return colorStateList;
    }

    /**
     * Single-entry tint list carrying the theme background color. It is applied to the button
     * being deselected.
     */
    private ColorStateList getdesselectedRadioButtonColors() {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{getResources().getColor(R.color.colorPrimaryDark)},
                },
                new int[]{
                        Color.parseColor(theme.getBackgroundColor()),
                }
        );
        return colorStateList;
    }

    /**
     * Each tag serves as both the unit string stored in the model and the label shown after values
     * and in hints.
     */
    private enum UnitType {
        squareFeet("1,000 ft\u00B2"),
        hectares("Hectares"),
        acres("Acres"),
        squareMeter("m\u00B2"),
        gallons("Gallons"),
        liters("Liters");
        private String tag;

        UnitType(String unitType) {
            tag = unitType;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Chooses which model slot prepareDataAndSetIntent writes and which field
     * setHintTextToEditText labels. size stands for tank size.
     */
    private enum FieldType {
        area, volume, size, nozzle
    }
}
