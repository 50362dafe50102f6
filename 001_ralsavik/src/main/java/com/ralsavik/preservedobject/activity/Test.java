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
		PreservedObject p = new PreservedObject(this);
		// Must be set before add or get so that Products are stored and read as marshalled
		// Parcels.
		p.isParceable = true;
		// Each run adds five more rows under "Product"; earlier rows are never removed, so the
		// count keeps growing between launches.
		for(int i=1; i<=5; i++){
			Product m = createProductObject(i);
			p.addObjectForKey(m.getParcel(),"Product");
		}
		showProducts(p);
		
	}

	private void showProducts(PreservedObject p){
		Object[] objects = p.getDataForKey("Product");
		if(objects == null){
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			Parcel parcel = (Parcel) objects[i];
			// Works because the Parcel returned by PreservedObject is already rewound to position
			// 0.
			Product product = Product.CREATOR.createFromParcel(parcel);
			// names is an array, so this logs its identity string rather than its contents.
			Log.v("Test",product.names+" : "+product.subCategory.subCategoryName);
		}
	}

	public Product createProductObject(int i) {
		SubCategory s = new SubCategory();
		s.subCategoryID = i;
		s.subCategoryName = "subcategory2";
		Product p = new Product();
		p.productID = 1;
		p.productName = "product2";
		p.formulationOrder = 5;
		p.names = new String[] { "A", "B", "C", "D" };
		p.subCategory = s;
		return p;
	}

	/**
	 * Ages count up from the argument, e.g. age 10 gives 10, 11, 12, 13.
	 */
	public Model createModelObject(int age) {
		Model m2 = new Model();
		int i = age;
		m2.name = "Name";
		m2.age = i++;

		Model2 m31 = new Model2();
		m31.name = "Name1";
		m31.age = i++;
		Model2 m32 = new Model2();
		m32.name = "Name2";
		m32.age = i++;
		Model2 m33 = new Model2();
		m33.name = "Name2";
		m33.age = i;

		m2.model = new Model2[3];
		m2.model[0] = m31;
		m2.model[1] = m32;
		m2.model[2] = m33;
		return m2;
	}

	/**
	 * Needs isParceable false and "Model" rows written as serialized Model objects; otherwise the
	 * cast fails.
	 */
	public void getObjectAndDisplay(PreservedObject p) {
		Object[] o = p.getDataForKey("Model");
		if (o == null) {
			return;
		}
		else {
			Log.v("Records", "<<<<<<<<<<<<<<<<Records>>>>>>>>>>>>>>>>>");
			for (int i = 0; i < o.length; i++) {
				Model m = (Model) o[i];
				Log.v("Readed Object", "Name: " + m.name + " Age: " + m.age);

				Model2 m31 = m.model[0];
				Log.v("Readed Object", "Name: " + m31.name + " Age: " + m31.age);

				Model2 m32 = m.model[1];
				Log.v("Readed Object", "Name: " + m32.name + " Age: " + m32.age);

				Model2 m33 = m.model[2];
				Log.v("Readed Object", "Name: " + m33.name + " Age: " + m33.age);
			}
		}
	}

}
