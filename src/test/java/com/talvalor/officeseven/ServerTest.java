/*
 * Base class for the Robolectric tests. Before each test it writes a seed and sample files into a
 * fresh temporary directory, starts the stub server and writes the login preferences; after each
 * test it stops the server. Subclasses change server.data directly and use text and waitFor to
 * read views once asynchronous answers have reached the main looper.
 */
package com.talvalor.officeseven;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stub API server on a seed of the tests' own, and logs in user 1 of company 10. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * Bytes of the served update file; the download test compares the installed file with them.
	 */
	protected static final byte[] UPDATE = "new version".getBytes(UTF_8);
	/**
	 * User 1 is an admin and user 2 is not, with sex 2 and no photo. Contract 1 awaits review and
	 * has a photo, contract 2 is agreed with one approver entry, and contract 3 has status 4. The
	 * version entry has version code 2.
	 */
	private static final String SEED = "{companies:[{id:'10',shot_name:'塔瓦科技'}],users:["
			+ "{id:'1',company_id:'10',name:'张三',job:'经理',sex:'1',head_pic:'avatar.png',is_admin:'1'},"
			+ "{id:'2',company_id:'10',name:'李四',job:'会计',sex:'2',head_pic:'',is_admin:'0'}],contracts:["
			+ "{id:'1',company_id:'10',workflow_id:'w1',apply_name:'张三',created_at:'2026-12-01',status:'1',"
			+ "custorm_name:'华东贸易',examine_names:'李四',contract_code:'HT-001',username:'王甲',name:'赵乙',"
			+ "due_time:'2026-12-02',price:'5000',bill_time:'30天',start_date:'2027-01-01',end_date:'2027-12-31',"
			+ "description:'年度采购',photo1:'p1.png',num:'3',examine_status:'0',users:[]},"
			+ "{id:'2',company_id:'10',workflow_id:'w2',apply_name:'李四',status:'3',examine_status:'1',"
			+ "users:[{name:'李四',content:'可以',created_at:'2026-12-03 09:00'}]},"
			+ "{id:'3',company_id:'10',workflow_id:'w3',apply_name:'张三',status:'4',examine_status:'2',users:[]}],"
			+ "version:{version_code:'2',version:'2.0',size:'1.2M',content:'修复问题',"
			+ "url:'https://app.sample-host.example/update.apk'}}";

	protected ApiServer server;
	protected File files;

	@Before
	public void startServer() throws Exception {
		File dir = Files.createTempDirectory("seed").toFile();
		files = new File(dir, "files");
		files.mkdir();
		// One 4x4 image serves as both avatar and contract photo; tests check a loaded width of 4.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(files, "avatar.png"));
		Files.copy(new File(files, "avatar.png").toPath(), new File(files, "p1.png").toPath());
		Files.write(new File(files, "update.apk").toPath(), UPDATE);
		Files.write(new File(dir, "seed.json").toPath(), SEED.getBytes(UTF_8));
		server = ApiServer.start(new File(dir, "seed.json"));
		login("1", "1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void login(String userId, String companyStatus) {
		// Writes the file and keys that SharedPrefUtil reads, always with company 10; company
		// status 0 marks a user without a company.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("user_id", userId).putString("company_id", "10").putString("user_name", "张三")
				.putString("company_status", companyStatus).commit();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Runs the main looper (and its clock) until done holds, for a few seconds at most. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each pass moves the looper clock 50 ms and sleeps 20 ms of real time so that HTTP
		// threads can post their results. 150 passes give at most 7.5 s of looper time and about 3
		// s of sleep.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
