/*
 * Robolectric tests that drive the five-page quote wizard that MainActivity shows under the drawer
 * entry "Orçamento Online". The helpers fill each page, move on with Next, and check which page is
 * visible and which step boxes are ticked. They also check the validation errors, photo
 * attachments and sending. Photos are taken by running customCamera under the PhoneCamera shadow,
 * which hands it real JPEG bytes. The send tests start a QuoteService on HTTPS port 443 and FTP
 * port 21, then inspect the calls and files it recorded. The main, activity, https and service
 * fields are set by each test or its helpers, and stopService releases the servers afterwards.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import info.androidhive.slidingmenu.adapter.eProdutosAdapter;
import info.androidhive.slidingmenu.camera.customCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import standins.QuoteService;
import standins.Servers;

/**
 * The shadow registered here applies to every test, so each camera that customCamera opens goes
 * through PhoneCamera.takePicture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrcamentoTest.PhoneCamera.class)
public class OrcamentoTest {

	/** The phone's camera: its JPEG callback gets a real picture (the built-in shadow gives 0 bytes). */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		/**
		 * The real Camera is passed to the JPEG callback, so the app receives the same camera
		 * object it called.
		 */
		@RealObject
		private Camera real;

		/**
		 * Runs the callbacks synchronously, shutter first and then JPEG, inside the app's own
		 * call. The raw callback is never invoked.
		 */
		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Callers may pass null for any callback, so each one is checked before it is called.
			if (shutter != null) {
				shutter.onShutter();
			}
			if (jpeg != null) {
				jpeg.onPictureTaken(jpegPhoto(), real);
			}
		}
	}

	/**
	 * Encodes a 32×24 gradient image as JPEG in memory. Any encoder failure becomes an
	 * AssertionError, so the test fails instead of the app getting no picture.
	 */
	private static byte[] jpegPhoto() {
		try {
			BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 32; x++) {
				for (int y = 0; y < 24; y++) {
					// Red is x*8 and green is y*10, so they peak at 248 and 230. Both stay below
					// 256, so neither spills into the next channel. For example, pixel (31,23)
					// gives red 248, green 230 and blue 0x40.
					image.setRGB(x, y, (x * 8) << 16 | (y * 10) << 8 | 0x40);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * takePhoto needs this controller to pause, stop and later restart MainActivity around the
	 * camera screen.
	 */
	private ActivityController<MainActivity> main;
	private MainActivity activity;
	/**
	 * Only the send tests set https and service. Elsewhere they stay null, and stopService skips
	 * them.
	 */
	private HttpsServer https;
	private QuoteService service;

	/**
	 * Stops the servers so ports 443 and 21 are free for the next test. The 0 passed to stop means
	 * open exchanges are not waited for.
	 */
	@After
	public void stopStandIn() throws Exception {
		if (service != null) {
			service.stop();
		}
		if (https != null) {
			https.stop(0);
		}
	}

	// --- jobs ---

	@Test
	public void wizardWalksThePagesWithTheLoginCompanyLocked() {
		// Logging in as the built-in user fills in the company field and disables it. Because of
		// that, fillPage1 skips typing into it.
		activity = Host.loginBuiltInUser();
		Host.clickDrawer(activity, "Orçamento Online");
		EditText empresa = view(R.id.et_q1_empresa);
		assertFalse(empresa.getText().toString().isEmpty());
		assertFalse(empresa.isEnabled());
		fillPage1();
		next();
		assertShown(2);
		// Choosing this command shows only its own sub-section. Its three spinners must be
		// answered before Next leaves page 2.
		pick(R.id.spinn_comando, "GENIUS - AC");
		assertEquals(View.VISIBLE, view(R.id.rl_genius_ac).getVisibility());
		assertEquals(View.GONE, view(R.id.rl_genius_hd).getVisibility());
		fillPage2();
		next();
		assertShown(2); // the AC sub-section is still unanswered
		pick(R.id.spinn_velocidade_motor_ac, "2V");
		pick(R.id.spinn_renivelamento_ac, "Com");
		pick(R.id.spinn_resistencia_ac, "Alta");
		next();
		assertShown(3);
		pick(R.id.spinn_modelo_operador_porta, "Fermator VVVF");
		pick(R.id.spinn_rampa, "Magnética");
		next();
		assertShown(4);
		next();
		assertShown(5);
		assertEquals("Enviar Orçamento", this.<Button>view(R.id.btn_wiz_next).getText().toString());
		// The optional-items list on the last page holds 25 rows.
		assertEquals(25, this.<ListView>view(R.id.lv_q5_opcionais).getAdapter().getCount());
		view(R.id.btn_wiz_back).performClick();
		Host.idle();
		assertShown(4);
		// The step box moves straight back to an earlier page.
		view(R.id.btn_wizard_2).performClick();
		Host.idle();
		assertShown(2);
	}

	@Test
	public void indicatorIsAddedWithItsQuantityAndRemovedByLongPress() {
		// The indicator list already holds one row, so the row added here is at position 1.
		openQuote();
		fillToPage(4);
		ListView list = view(R.id.lv_q4_indicadores);
		EditText qtd = view(R.id.et_q3_qtd_indicadores);
		view(R.id.btn_adiciona_indicador_wizz).performClick();
		// The same button first rejects an empty quantity and then 0, each with its own error.
		// Only 3 is accepted, followed by a success dialog.
		assertEquals("O campo não pode ficar em branco.", String.valueOf(qtd.getError()));
		qtd.setText("0");
		view(R.id.btn_adiciona_indicador_wizz).performClick();
		assertEquals("O campo precisa ser maior que 0", String.valueOf(qtd.getError()));
		qtd.setText("3");
		view(R.id.btn_adiciona_indicador_wizz).performClick();
		Host.idle();
		assertEquals("Sucesso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(3, ((info.androidhive.slidingmenu.adapter.eIndicadores) list.getAdapter().getItem(1)).getQtdIndicador());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A long press on position 1 asks for confirmation. Confirming hides the row's layout,
		// which the last assertion checks through its visibility.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Host.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rl_itens_list_indicador).getVisibility());
	}

	@Test
	public void photosFromTheCameraShowAndAThirdIsRefused() {
		// Each photo is saved in the public Pictures folder under "Exemplar" as INF_n.png, and its
		// thumbnail is shown.
		openQuote();
		fillToPage(3);
		takePhoto();
		takePhoto();
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Exemplar");
		assertTrue(new File(folder, "INF_1.png").length() > 0);
		assertTrue(new File(folder, "INF_2.png").length() > 0);
		assertNotNull(thumbnail(R.id.imagem_anexo_1));
		assertNotNull(thumbnail(R.id.imagem_anexo_2));

		// With two photos attached, the camera button shows a toast and starts no activity.
		view(R.id.btn_tirar_foto_anexo).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Você já anexou 2 imagens."));

		// A long press and confirmation delete INF_1.png and clear its thumbnail. This frees a
		// slot, so the camera starts again.
		view(R.id.imagem_anexo_1).performLongClick();
		Host.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(new File(folder, "INF_1.png").exists());
		assertNull(thumbnail(R.id.imagem_anexo_1));
		view(R.id.btn_tirar_foto_anexo).performClick();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sendStoresTheQuoteUploadsThePhotosAndCloses() throws Exception {
		// The servers listen on the fixed ports the app connects to. The FTP server receives the
		// photos.
		https = Servers.https(443);
		service = new QuoteService();
		service.register(https);
		service.startFtp(21);
		fillQuote(2);
		send();

		// The send runs off the main thread, so Host.waitFor polls for up to 30000 ms until the
		// success toast appears.
		assertTrue(Host.waitFor(() -> "Orçamento enviado com Sucesso !!!".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(shown() instanceof orcamentoFragment);
		// The first stored quote id names the photo paths. With id 7, photo 2 is expected at
		// PHOTOS/7/2.png under the FTP home, and in the imagem2 field ending in /7/2.png.
		int id = service.getQuoteIds().get(0);
		QuoteService.Quote quote = service.getQuote(id);
		assertEquals("Exemplo Elevadores", quote.getCalls("setNewBody").get(0).get("empresa"));
		Map<String, String> data = quote.getCalls("setData").get(0);
		assertEquals("GENIUS - VVVF", data.get("comandoNome"));
		assertEquals("Fermator VVVF", data.get("operadorPorta"));
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Exemplar");
		for (int n = 1; n <= 2; n++) {
			assertEquals("http://exemplar.example/update_fotos/" + id + "/" + n + ".png", data.get("imagem" + n));
			File uploaded = new File(service.getFtpHome(), QuoteService.PHOTOS + "/" + id + "/" + n + ".png");
			// Each uploaded file must match the saved INF_n.png byte for byte.
			assertArrayEquals(Files.readAllBytes(new File(folder, "INF_" + n + ".png").toPath()), Files.readAllBytes(uploaded.toPath()));
		}
		List<String> displays = new ArrayList<>();
		for (Map<String, String> d : quote.getCalls("setDisplay")) {
			displays.add(d.get("nomeDisplay") + "=" + d.get("qtdDisplay"));
		}
		// The indicator's display call comes before the cabin panel's, and each is paired with its
		// quantity.
		assertEquals("[IPDMG Azul Grande (52mm)=2, Botoeira de Cabina c/ Teclado Matricial=1]", displays.toString());
		List<String> extras = new ArrayList<>();
		for (Map<String, String> e : quote.getCalls("setExtras")) {
			extras.add(e.get("nomeExtra") + "=" + e.get("opcaoExtra"));
		}
		assertEquals("[Comando com conector Hylok=Sim, Seleção=Apenas na Descida]", extras.toString());
	}

	@Test
	public void aFailedPartOfTheSendFailsTheSend() throws Exception {
		https = Servers.https(443);
		service = new QuoteService();
		// A one-element array lets the filter read a value that the test changes between sends,
		// since the anonymous class can only capture an effectively final local.
		String[] refused = {null};
		// The filter reads the whole request body to search it. On a match it answers 500 with an
		// empty body and skips the chain.
		service.register(https).getFilters().add(new Filter() { // answers 500 to the call naming refused[0]
			@Override
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				byte[] body = exchange.getRequestBody().readAllBytes();
				if (refused[0] != null && new String(body, StandardCharsets.UTF_8).contains(refused[0])) {
					Servers.send(exchange, 500, Servers.XML, "");
					return;
				}
				// Reading consumed the body, so it is put back as a fresh stream before the chain
				// continues. Passing null for the output stream keeps the existing one.
				exchange.setStreams(new ByteArrayInputStream(body), null);
				chain.doFilter(exchange);
			}

			@Override
			public String description() {
				return "refuses one call";
			}
		});
		// Each send fails for a different reason, and every failure leaves the wizard open for the
		// next attempt.
		fillQuote(1);
		sendFails(); // no FTP server for the photo
		service.startFtp(21);
		refused[0] = "IPDMG";
		sendFails(); // the indicator refused, the cabin panel after it taken
		refused[0] = "Hylok";
		sendFails(); // the optional refused, the selection after it taken
	}

	@Test
	public void failedSendSaysSoAndStays() {
		openQuote(); // no quote service on this machine's port 443
		fillToPage(5);
		send();
		assertTrue(Host.waitFor(() -> "Envio do orçamento Falhou !!!".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertTrue(shown() instanceof orcamentoFragment);
	}

	@Test
	public void leavingBeforeSendingAsksFirst() {
		openQuote();
		// The back press only opens a confirmation dialog. The fragment stays shown and the
		// activity does not finish until the user answers.
		activity.onBackPressed();
		Host.idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Você está saindo?", shadowOf(ask).getTitle().toString());
		assertTrue(shown() instanceof orcamentoFragment);
		assertFalse(activity.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// "Sim" lets the back press through: under Robolectric Activity.onBackPressed finishes
		assertTrue(activity.isFinishing());
	}

	// --- validation ---

	@Test
	public void zeroFieldGetsItsErrorAndTheWizardStays() {
		openQuote();
		fillToPage(2);
		// Only the zero field gets an error. The current field beside it stays clear, and a toast
		// names the problem.
		type(R.id.et_q2_potencia, "0");
		next();
		assertShown(2);
		assertEquals("O campo não pode ficar em branco ou 0 (zero).", String.valueOf(this.<EditText>view(R.id.et_q2_potencia).getError()));
		assertNull(this.<EditText>view(R.id.et_q2_corrente).getError());
		assertEquals("Preencha os alertas em vermelho para prosseguir...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spinnerLeftOnItsPlaceholderTurnsItsRowRed() {
		openQuote();
		fillToPage(2);
		// Choosing the placeholder title counts as unanswered.
		pick(R.id.spinn_tensao_rede, "Tensão de Rede");
		next();
		assertShown(2);
		View row = view(R.id.spinn_tensao_rede).findViewById(R.id.linha_divider_item_produtos);
		// The unanswered spinner's divider turns red, while the others keep the grey 0xFFCCCCCC.
		assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
		View other = view(R.id.spinn_freq_rede).findViewById(R.id.linha_divider_item_produtos);
		assertEquals(0xFFCCCCCC, ((ColorDrawable) other.getBackground()).getColor());
	}

	@Test
	public void stepBoxChecksThePagesBeforeIt() {
		openQuote();
		fillPage1();
		// Jumping ahead with a step box validates every page in between. Page 2's empty fields
		// keep the wizard on page 1.
		view(R.id.btn_wizard_3).performClick(); // page 2 never shown, still empty
		Host.idle();
		assertShown(1);
		assertEquals("O campo não pode ficar em branco.", String.valueOf(this.<EditText>view(R.id.et_q2_num_paradas).getError()));
		assertEquals("Preencha os alertas em vermelho para prosseguir...", ShadowToast.getTextOfLatestToast());
		pick(R.id.spinn_comando, "GENIUS - VVVF");
		fillPage2();
		view(R.id.btn_wizard_3).performClick();
		Host.idle();
		assertShown(3);
	}

	// --- helpers ---

	private void openQuote() {
		// The device id is written before the activity is built, so setup reads Host.ANDROID_ID.
		// Camera and storage permissions are granted before any photo is taken.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, Host.ANDROID_ID);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		activity = main.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Host.clickDrawer(activity, "Orçamento Online");
	}

	/**
	 * The fragment currently placed in frame_container. The tests use it to tell whether the
	 * wizard is still shown.
	 */
	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * The cast is unchecked. A wrong type only fails where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	/**
	 * Returns null when the ImageView has no drawable. Otherwise it assumes a BitmapDrawable.
	 */
	private Bitmap thumbnail(int id) {
		BitmapDrawable shown = (BitmapDrawable) this.<ImageView>view(id).getDrawable();
		return shown == null ? null : shown.getBitmap();
	}

	private void type(int id, String text) {
		this.<EditText>view(id).setText(text);
	}

	/**
	 * Matches the item's getTitulo text rather than its position. It idles after setSelection so
	 * the selection listener runs. An unknown title fails the test.
	 */
	private void pick(int spinnerId, String title) {
		Spinner spinner = view(spinnerId);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (title.equals(((eProdutosAdapter) spinner.getAdapter().getItem(i)).getTitulo())) {
				spinner.setSelection(i);
				Host.idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	private void next() {
		view(R.id.btn_wiz_next).performClick();
		Host.idle();
	}

	/**
	 * Exactly the given page must be visible, and boxes 1 through page must be ticked. For page 3,
	 * boxes 1–3 are checked and boxes 4–5 are not.
	 */
	private void assertShown(int page) {
		int[] pages = {R.id.rlQuestion_1, R.id.rlQuestion_2, R.id.rlQuestion_3, R.id.rlQuestion_4, R.id.rlQuestion_5};
		int[] boxes = {R.id.btn_wizard_1, R.id.btn_wizard_2, R.id.btn_wizard_3, R.id.btn_wizard_4, R.id.btn_wizard_5};
		for (int i = 0; i < 5; i++) {
			assertEquals("page " + (i + 1), i + 1 == page, view(pages[i]).getVisibility() == View.VISIBLE);
			assertEquals("box " + (i + 1), i < page, this.<CheckBox>view(boxes[i]).isChecked());
		}
	}

	/**
	 * The company field is typed into only when enabled, so a login-locked value is kept.
	 */
	private void fillPage1() {
		if (view(R.id.et_q1_empresa).isEnabled()) {
			type(R.id.et_q1_empresa, "Exemplo Elevadores");
		}
		type(R.id.et_q1_cidade, "Curitiba");
		type(R.id.et_q1_nome, "Ana");
		type(R.id.et_q1_contato, "41 3333-0000");
		type(R.id.et_q1_identificacao, "Edifício Sol");
	}

	private void fillPage2() {
		type(R.id.et_q2_num_comandos, "1");
		type(R.id.et_q2_num_paradas, "8");
		pick(R.id.spinn_tipo_motor, "1 velocidade");
		type(R.id.et_q2_potencia, "10");
		type(R.id.et_q2_corrente, "22");
		type(R.id.et_q2_velocidade_carro, "60");
		type(R.id.et_q2_rotacao_do_motor, "1700");
		type(R.id.et_q2_freq_motor, "60");
		type(R.id.et_q2_marca_modelo_maquina, "Atlas");
		pick(R.id.spinn_tensao_rede, "220V");
		pick(R.id.spinn_freq_rede, "60HZ");
	}

	/** Fills the pages before that one (GENIUS - VVVF, a door operator) and moves there with Next. */
	private void fillToPage(int page) {
		fillPage1();
		for (int p = 1; p < page; p++) {
			next();
			if (p == 1) {
				pick(R.id.spinn_comando, "GENIUS - VVVF");
				fillPage2();
			} else if (p == 2) {
				pick(R.id.spinn_modelo_operador_porta, "Fermator VVVF");
			}
		}
		assertShown(page);
	}

	/** Up to page 5 with the photos, a 2-piece indicator, the cabin panel, a call selection and Hylok. */
	private void fillQuote(int photos) {
		// Photos are taken on page 3, and the indicator is added on page 4. The last-page choices
		// are made without sending.
		openQuote();
		fillToPage(3);
		for (int p = 0; p < photos; p++) {
			takePhoto();
		}
		next();
		addIndicator(2);
		next();
		this.<CheckBox>view(R.id.cb_q5_botoeira_cabina).setChecked(true);
		pick(R.id.spinn_selecao_chamada, "Apenas na Descida");
		// The first checkbox in the first optional row selects that option.
		this.<ListView>view(R.id.lv_q5_opcionais).getChildAt(0).findViewById(R.id.cb_op_opcao1).performClick(); // Hylok: Sim
	}

	/**
	 * Types the quantity, adds it, and closes the success dialog so later dialogs are the latest
	 * ones.
	 */
	private void addIndicator(int qtd) {
		type(R.id.et_q3_qtd_indicadores, String.valueOf(qtd));
		view(R.id.btn_adiciona_indicador_wizz).performClick();
		Host.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** Page 5's "Enviar Orçamento" and its confirmation. */
	private void send() {
		// On page 5, Next acts as the send button and opens a confirmation dialog. Its positive
		// button starts the send.
		next();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enviando orçamento", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private void sendFails() {
		// The toast count is taken before sending, so an earlier failure toast cannot satisfy the
		// wait.
		int toasts = ShadowToast.shownToastCount();
		send();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > toasts, 30000));
		assertEquals("Envio do orçamento Falhou !!!", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof orcamentoFragment);
	}

	/** The camera button, then the phone runs customCamera (its surface comes up) and returns. */
	private void takePhoto() {
		// The button starts customCamera through an intent. The test runs that intent itself while
		// MainActivity is paused and stopped.
		view(R.id.btn_tirar_foto_anexo).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(customCamera.class.getName(), started.getComponent().getClassName());
		main.pause().stop();
		ActivityController<customCamera> camera = Robolectric.buildActivity(customCamera.class, started).setup();
		SurfaceView surface = (SurfaceView) ((ViewGroup) camera.get().findViewById(android.R.id.content)).getChildAt(0);
		// Firing surfaceCreated makes the app take a picture, which the shadow answers at once,
		// and customCamera finishes. Iterating a copy keeps the loop safe if a callback changes
		// the list.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(surface.getHolder());
		}
		assertTrue(camera.get().isFinishing());
		camera.pause().stop().destroy();
		// MainActivity is restarted and resumed, then idled so it can show the new thumbnail.
		main.restart().resume();
		Host.idle();
	}
}
