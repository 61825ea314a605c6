/*
 * Tests how the purchase observer turns store callbacks into calls on its listener, with
 * "remove_ads" as the product it watches. The listener records each call as one line in results,
 * and each test compares the whole list. Each test gets a fresh observer and results list, since
 * JUnit creates a new instance of the class per test.
 */
package com.taldalor.engine.iap;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.pay.Transaction;

public class LDPurchaseObserverTest {

	private final List<String> results = new ArrayList<String>();
	private final LDPurchaseObserver observer = new LDPurchaseObserver(new LDIPurchaseObserver() {
		@Override
		public void onOk(Type type) {
			results.add("ok " + type);
		}

		@Override
		public void onError(Type type, String error) {
			results.add("error " + type + " " + error);
		}

		@Override
		public void onCancel() {
			results.add("cancel");
		}

		@Override
		public void onNothingToRestore() {
			results.add("nothing");
		}
	}, "remove_ads");

	private static Transaction transaction(String sku) {
		final Transaction t = new Transaction();
		t.setIdentifier(sku);
		return t;
	}

	@Test
	public void installResultsAreRelayed() {
		observer.handleInstall();
		observer.handleInstallError(new RuntimeException("no store"));
		// Both install callbacks report the INSTALL type, and the error carries the exception's
		// message.
		assertEquals("[ok INSTALL, error INSTALL no store]", results.toString());
	}

	@Test
	public void restoreFindsTheSkuOrReportsNothing() {
		// The first restore includes the product among others and reports ok; the second lacks it
		// and reports that there is nothing to restore.
		observer.handleRestore(new Transaction[] { transaction("coins"), transaction("remove_ads") });
		observer.handleRestore(new Transaction[] { transaction("coins") });
		assertEquals("[ok RESTORE, nothing]", results.toString());
	}

	@Test
	public void onlyAPurchaseOfTheSkuIsRelayed() {
		// A purchase of another product is not relayed, so only the second purchase and the cancel
		// appear.
		observer.handlePurchase(transaction("coins"));
		observer.handlePurchase(transaction("remove_ads"));
		observer.handlePurchaseCanceled();
		assertEquals("[ok PURCHASE, cancel]", results.toString());
	}

	@Test
	public void errorsPassOnTheQuotedPartOfTheMessage() {
		// Only the text between the quotes reaches the listener. A message with no quotes is
		// reported as the word ERROR.
		observer.handlePurchaseError(new RuntimeException("failed: \"card declined\" (42)"));
		observer.handleRestoreError(new RuntimeException("offline"));
		assertEquals("[error PURCHASE card declined, error RESTORE ERROR]", results.toString());
	}
}
