/*
 * Tests of two library pieces. AppointmentAdapter is rendered through a one-off ListView: row
 * builds the view for the first appointment, appointment fills a fixed record, and links reads the
 * URL spans of the venue. XmlDocument is loaded from a stream, a temp file, the test feed server,
 * a re-encoded served file and a redirecting local server. Each load must report success through
 * loadXmlFile before lookups are used. The lookup tests show how XmlDocument answers missing
 * attributes, children and null nodes.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import torletra.android.xml.XmlDocument;

public class LibraryTest extends AppTestCase {

	private static View row(AppointmentDTO... appointments) {
		// A bare activity supplies the context; only position 0 is rendered, so extra appointments
		// are never shown.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		list.setAdapter(new AppointmentAdapter(activity, R.layout.appointment_item, Arrays.asList(appointments)));
		return list.getAdapter().getView(0, null, list);
	}

	private static AppointmentDTO appointment(String street, String link) {
		Calendar due = Calendar.getInstance();
		due.set(2031, Calendar.MARCH, 1, 15, 30, 0);
		// The title carries HTML bold tags, which the row must render as plain text.
		return new AppointmentDTO(due.getTime(), "Autogrammstunde <b>im Fanshop</b>", "Fanshop am Sportpark", street, "85055",
				"Ingolstadt", link);
	}

	private static URLSpan[] links(View row) {
		CharSequence venue = ((TextView) row.findViewById(R.id.tvVenue)).getText();
		// Text that is not Spanned has no links, so an empty array is returned.
		return venue instanceof Spanned ? ((Spanned) venue).getSpans(0, venue.length(), URLSpan.class) : new URLSpan[0];
	}

	@Test
	public void appointmentRowShowsDateTitleAndLinkedVenue() {
		View row = row(appointment("Am Sportpark 1", "http://localhost:8989/termine/1.html"));

		assertEquals("Sat 01.03.2031, 15.30 Uhr", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
		assertEquals("Autogrammstunde im Fanshop", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Fanshop am Sportpark", ((TextView) row.findViewById(R.id.tvVenue)).getText().toString());
		URLSpan[] links = links(row);
		assertEquals(1, links.length);
		// Linkify writes the map address in lower case
		assertEquals("http://maps.google.com/maps?q=am sportpark 1, 85055, ingolstadt Fanshop am Sportpark", links[0].getURL());

		// Tapping the header opens the appointment's link as a view intent.
		row.findViewById(R.id.header).performClick();
		Intent open = shadowOf((Activity) row.getContext()).getNextStartedActivity();
		assertEquals("http://localhost:8989/termine/1.html", open.getDataString());
	}

	@Test
	public void venueWithoutFullAddressIsNotLinkedAndEmptyLinkDoesNothing() {
		// An empty street leaves the address incomplete, so the venue gets no link. An empty link
		// starts no activity.
		View row = row(appointment("", ""));

		assertEquals(0, links(row).length);
		row.findViewById(R.id.header).performClick();
		assertNull(shadowOf((Activity) row.getContext()).getNextStartedActivity());
	}

	/**
	 * The first item has an id attribute and the second has none; both have exactly one title.
	 */
	private static final String FEED = "<feed><item id=\"7\"><title>Eins</title></item><item><title>Zwei</title></item></feed>";

	@Test
	public void xmlDocumentLoadsFromStreamFileAndServerAndAnswersLookUps() throws Exception {
		XmlDocument stream = new XmlDocument(new ByteArrayInputStream(FEED.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		assertTrue(stream.loadXmlFile());
		Node first = stream.getNodeListFrom("item").item(0);
		assertEquals("7", stream.getAttributeValueByName(first, "id"));
		// Missing attributes answer an empty string, not null, whether the name is unknown or the
		// node lacks it.
		assertEquals("", stream.getAttributeValueByName(first, "missing"));
		assertEquals("", stream.getAttributeValueByName(stream.getNodeListFrom("item").item(1), "id"));
		assertEquals("Eins", stream.getTextContentOfNode(stream.getChildNode(first, "title")));
		assertNull(stream.getChildNode(first, "missing"));
		// Index 1 asks for a second title, which does not exist.
		assertNull(stream.getChildNode(first, "title", 1));
		// A null node is tolerated: empty text and an empty child list.
		assertEquals("", stream.getTextContentOfNode(null));
		assertEquals(0, stream.getChildNodeListByName(null, "title").size());

		File file = File.createTempFile("feed", ".xml");
		Files.write(file.toPath(), FEED.getBytes(StandardCharsets.UTF_8));
		XmlDocument local = new XmlDocument(file.getPath());
		assertTrue(local.loadXmlFile());
		assertEquals(2, local.getNodeListFrom("item").getLength());

		// A URL with a query string is fetched from the test server, whose table feed has six
		// teams.
		XmlDocument served = new XmlDocument("http://localhost:8989/tabelle.xml?league=1");
		assertTrue(served.loadXmlFile());
		assertEquals(6, served.getNodeListFrom("team").getLength());
	}

	@Test
	public void xmlDocumentReadsTheGivenEncodingAndKeepsLineBreaks() throws Exception {
		File folder = Files.createTempDirectory("feeds").toFile();
		// The umlaut is written in ISO-8859-1. It only reads back correctly if the document
		// decodes with the named encoding, and the newline must survive parsing.
		Files.write(new File(folder, "latin.xml").toPath(),
				"<feed><title>Spielbericht:\nMüller trifft</title></feed>".getBytes(StandardCharsets.ISO_8859_1));
		// Points the test feed server at this folder, so the following request is served from it.
		server.setFolder(folder);

		XmlDocument document = new XmlDocument("http://localhost:8989/latin.xml", "ISO-8859-1");
		assertTrue(document.loadXmlFile());
		assertEquals("Spielbericht:\nMüller trifft", document.getTextContentOfNode(document.getNodeListFrom("title").item(0)));
	}

	@Test
	public void xmlDocumentFollowsOneRedirect() throws Exception {
		// Port 0 picks a free port. The handler answers every path with a 302 to the table feed,
		// and -1 means no response body.
		HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		moved.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://localhost:8989/tabelle.xml");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		moved.start();
		try {
			XmlDocument document = new XmlDocument("http://127.0.0.1:" + moved.getAddress().getPort() + "/old.xml");
			assertTrue(document.loadXmlFile());
			assertEquals(6, document.getNodeListFrom("team").getLength());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			moved.stop(0);
		}
	}

	@Test
	public void xmlDocumentAnswersFalseForMissingFileAndMalformedXml() throws Exception {
		// Both a missing file and an unclosed element give false rather than an exception.
		assertFalse(new XmlDocument("/no/such/feed.xml").loadXmlFile());
		assertFalse(new XmlDocument(new ByteArrayInputStream("<feed><item></feed>".getBytes(StandardCharsets.UTF_8)), "UTF-8").loadXmlFile());
	}
}
