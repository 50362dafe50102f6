/*
 * Activity that tests PreservedObject in parcel mode: on create it stores five Product parcels
 * under "Product" and logs every stored product read back. Its Model helpers build and log
 * serialized object trees for the non-parcel mode.
 */
package com.ralsavik.preservedobject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import com.ralsavik.preservedobject.PreservedObject;
import com.ralsavik.preservedobject.R;

public class Test extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		PreservedObject preservedObject = new PreservedObject(this);
		// Must be set before any add or read so the same Parcel format is used both ways.
		preservedObject.isParceable = true;
		// The table outlives the activity, so each launch adds five more rows and the log shows
		// all of them.
		for(int i=1; i<=5; i++){
			Product product = createProductObject(i);
			preservedObject.addObjectForKey(product.getParcel(),"Product");
		}
		showProducts(preservedObject);
		
	}

	private void showProducts(PreservedObject preservedObject){
		Object[] objects = preservedObject.getDataForKey("Product");
		if(objects == null){
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			Parcel parcel = (Parcel) objects[i];
			// Each stored Parcel comes back rewound to position 0, so CREATOR can read its fields
			// directly.
			Product product = Product.CREATOR.createFromParcel(parcel);
			Log.v("Test",product.names+" : "+product.subCategory.subCategoryName);
		}
	}

	public Product createProductObject(int i) {
		// Only the subcategory ID changes with i; every other field is the same on each call.
		SubCategory subCategory = new SubCategory();
		subCategory.subCategoryID = i;
		subCategory.subCategoryName = "subcategory2";
		Product product = new Product();
		product.productID = 1;
		product.productName = "product2";
		product.formulationOrder = 5;
		product.names = new String[] { "A", "B", "C", "D" };
		product.subCategory = subCategory;
		return product;
	}

	/**
	 * Ages count up from the argument: 30 gives the parent 30 and the three children 31, 32 and
	 * 33.
	 */
	public Model createModelObject(int age) {
		Model model = new Model();
		int nextAge = age;
		model.name = "Name";
		model.age = nextAge++;

		Model2 child1 = new Model2();
		child1.name = "Name1";
		child1.age = nextAge++;
		Model2 child2 = new Model2();
		child2.name = "Name2";
		child2.age = nextAge++;
		Model2 child3 = new Model2();
		child3.name = "Name2";
		child3.age = nextAge;

		model.model = new Model2[3];
		model.model[0] = child1;
		model.model[1] = child2;
		model.model[2] = child3;
		return model;
	}

	/**
	 * Expects rows under "Model" written without parcel mode, each holding at least three
	 * children.
	 */
	public void getObjectAndDisplay(PreservedObject preservedObject) {
		Object[] objects = preservedObject.getDataForKey("Model");
		if (objects == null) {
			return;
		}
		else {
			Log.v("Records", "<<<<<<<<<<<<<<<<Records>>>>>>>>>>>>>>>>>");
			for (int i = 0; i < objects.length; i++) {
				Model model = (Model) objects[i];
				Log.v("Readed Object", "Name: " + model.name + " Age: " + model.age);

				Model2 child1 = model.model[0];
				Log.v("Readed Object", "Name: " + child1.name + " Age: " + child1.age);

				Model2 child2 = model.model[1];
				Log.v("Readed Object", "Name: " + child2.name + " Age: " + child2.age);

				Model2 child3 = model.model[2];
				Log.v("Readed Object", "Name: " + child3.name + " Age: " + child3.age);
			}
		}
	}

}
