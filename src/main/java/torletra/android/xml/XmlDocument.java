/*
 * Reads XML text from an input stream, an http or https address or a local file path, keeps the
 * raw text, then parses it into a DOM Document held in mXmlFile. The constructors only store the
 * source and encoding, so loadXmlFile (or setXmlFile) must run before getNodeListFrom or
 * getXmlFile can return a tree. A stream given to the first constructor is read in preference to
 * any URL. The node helpers take a null parent or node and answer with an empty list, null or an
 * empty string instead of throwing.
 */
package torletra.android.xml;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument {
	/**
	 * When not null, this is read instead of mXmlFileUrl, and loadXmlFile closes it after reading.
	 */
	private InputStream mStream;
	private String mXmlFileUrl = null;
	private Document mXmlFile = null;
	/**
	 * Charset name for decoding every source; an unknown name makes loadXmlFile return false.
	 */
	private String mEncoding = "";
	/**
	 * Raw text last read by loadXmlFile, with one newline after each line, so CRLF line ends come
	 * back as plain LF.
	 */
	private String mXmlStructure = "";

	public XmlDocument(InputStream pXmlStream, String pEncoding) {
		mStream = pXmlStream;
		mEncoding = pEncoding;
	}

	public XmlDocument(String pXmlFileURL, String pEncoding) {
		// Trimmed so that surrounding whitespace affects neither the http/https prefix test nor
		// the file path.
		mXmlFileUrl = pXmlFileURL.trim();
		mEncoding = pEncoding;
	}

	public XmlDocument(String pXmlFileURL) {
		this(pXmlFileURL, "UTF-8");
	}

	/**
	 * Returns an empty string when the node is null, has no attributes, or lacks an attribute with
	 * exactly this name.
	 */
	public String getAttributeValueByName(Node pTagNode, String pAttribName) {
		String lReturnValue = "";

		if (pTagNode != null && pTagNode.hasAttributes()) {
			Node lAttrbute = pTagNode.getAttributes().getNamedItem(pAttribName);

			if (lAttrbute != null)
				lReturnValue = lAttrbute.getTextContent();
		}

		return lReturnValue;
	}

	public Node getChildNode(Node pParentNode, String pNodeName) {
		return getChildNode(pParentNode, pNodeName, 0);
	}
	
	/**
	 * pIndex counts only the matching children: for children a, b, a, index 1 returns the second
	 * a, which is the third child. With fewer matches the result is null.
	 */
	public Node getChildNode(Node pParentNode, String pNodeName, int pIndex) {
		Node lReturnView = null;
		List<Node> lNodeList = getChildNodeListByName(pParentNode, pNodeName);

		if (lNodeList != null && lNodeList.size() > pIndex)
			lReturnView = lNodeList.get(pIndex);

		return lReturnView;
	}

	/**
	 * Checks direct children only, in document order, with names compared ignoring case. Because
	 * the parser is namespace-aware, getNodeName gives the qualified name, so a child x:item
	 * matches only "x:item".
	 */
	public List<Node> getChildNodeListByName(final Node pParentNode, final String pNodeName) {
		List<Node> lReturnList = new LinkedList<Node>();

		if (pParentNode != null && pParentNode.hasChildNodes()) {
			NodeList lNodeList = pParentNode.getChildNodes();

			for (int i = 0; i < lNodeList.getLength(); i++)
				if (lNodeList.item(i).getNodeName().equalsIgnoreCase(pNodeName))
					lReturnList.add(lNodeList.item(i));
		}

		return lReturnList;
	}

	public NodeList getChildrenNodeListOf(Node pParentNode) {
		NodeList lReturnList = null;

		if (pParentNode != null && pParentNode.hasChildNodes())
			lReturnList = pParentNode.getChildNodes();

		return lReturnList;
	}

	/**
	 * Searches the whole parsed document at any depth, so it needs a document from loadXmlFile or
	 * setXmlFile first.
	 */
	public NodeList getNodeListFrom(String pNodeName) {
		return mXmlFile.getElementsByTagName(pNodeName);
	}

	public String getTextContentOfNode(Node pNode) {
		String lReturnString = "";

		if (pNode != null)
			lReturnString = pNode.getTextContent();

		return lReturnString;
	}

	public Document getXmlFile() {
		return mXmlFile;
	}

	public String getXmlFileUrl() {
		return mXmlFileUrl;
	}

	public String getXmlStructure() {
		return mXmlStructure;
	}

	/**
	 * Returns true only if mXmlFile is non-null at the end. Every failure is logged or answered
	 * with an early false, and none is thrown to the caller.
	 */
	public boolean loadXmlFile() {
		boolean lReturnFlag = false;
		BufferedReader lReader = null;
		HttpURLConnection lHttpUrlConnection = null;
		String lLineRead = "";
		String lInputContent = "";

		try {
			// A failed load leaves no earlier document behind
			mXmlFile = null;

			if (mStream != null) {
				lReader = new BufferedReader(new InputStreamReader(mStream, mEncoding));
				try {
					while ((lLineRead = lReader.readLine()) != null)
						lInputContent += lLineRead + "\n";
				} finally {
					lReader.close();
				}
			} else if (mXmlFileUrl.toLowerCase(Locale.US).startsWith("http://") || mXmlFileUrl.toLowerCase(Locale.US).startsWith("https://")) {
				// Only http and https addresses reach this branch, matched ignoring case; any
				// other string is treated as a file path below.
				URL lTargetURL = new URL(mXmlFileUrl);
				try {
					lHttpUrlConnection = (HttpURLConnection) lTargetURL.openConnection();
					boolean redirect = false;

					lHttpUrlConnection.setRequestMethod("GET");
					lHttpUrlConnection.setDoOutput(false);
					lHttpUrlConnection.connect();

					int status = lHttpUrlConnection.getResponseCode();

					// Only 301, 302 and 303 count as a redirect. Any other status goes straight to
					// getInputStream, and a failure there is caught by the catch below.
					if (status != HttpURLConnection.HTTP_OK)
						if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER)
							redirect = true;

					if (redirect) {
						// The Location header is followed once. The new connection is not
						// connected explicitly, because getInputStream connects it.
						String newUrl = lHttpUrlConnection.getHeaderField("Location");
						lTargetURL = new URL(newUrl);
						lHttpUrlConnection.disconnect();
						lHttpUrlConnection = (HttpURLConnection) lTargetURL.openConnection();
						lHttpUrlConnection.setRequestMethod("GET");
						lHttpUrlConnection.setDoOutput(false);
						Log.i("XmlDocument", "Redirect to URL : " + newUrl);
					}

					InputStream lInStream = lHttpUrlConnection.getInputStream();
					lReader = new BufferedReader(new InputStreamReader(lInStream, mEncoding));
					StringBuilder lStringBuilder = new StringBuilder();
					while ((lLineRead = lReader.readLine()) != null)
						lStringBuilder.append(lLineRead).append('\n');
					lInputContent = lStringBuilder.toString();
				} catch (Exception lDownloadExc) {
					// Bei einem Fehler beim Laden wird mit dem bisherigen Inhalt weitergearbeitet
					Log.e("XmlDocument", "Download failed: " + lDownloadExc);
				} finally {
					// Both are closed even after a failed download; an IOException from close goes
					// to the outer catch.
					if (lHttpUrlConnection != null)
						lHttpUrlConnection.disconnect();
					if (lReader != null)
						lReader.close();
				}
			} else {
				// A missing file or any read error returns false at once, with mXmlFile already
				// cleared.
				File lInputFile = new File(mXmlFileUrl);

				if (lInputFile.exists()) {
					try {
						lReader = new BufferedReader(new InputStreamReader(new FileInputStream(lInputFile), mEncoding));
						while ((lLineRead = lReader.readLine()) != null)
							lInputContent += lLineRead + "\n";
						lReader.close();
					} catch (Exception lReadExc) {
						return lReturnFlag;
					}
				} else
					// Hier falls kein Input-File vorhanden
					return lReturnFlag;
			}

			// Stored before parsing, so getXmlStructure and toString show the text even when
			// parsing fails.
			mXmlStructure = lInputContent;

			// Hier wird die Verarbeitung des InputStreams gestartet
			InputSource lInputSource;
			// Non-validating and namespace-aware; the two features repeat the same settings under
			// their SAX feature names.
			DocumentBuilderFactory lsDBFactory = DocumentBuilderFactory.newInstance();
			lsDBFactory.setValidating(false);
			lsDBFactory.setNamespaceAware(true);
			lsDBFactory.setFeature("http://xml.org/sax/features/namespaces", true);
			lsDBFactory.setFeature("http://xml.org/sax/features/validation", false);

			DocumentBuilder lBuilder = lsDBFactory.newDocumentBuilder();

			// Parsing a character stream uses the text already decoded with mEncoding, so any
			// encoding named in the XML declaration is not used for decoding.
			lInputSource = new InputSource();
			lInputSource.setCharacterStream(new java.io.StringReader(lInputContent));

			mXmlFile = lBuilder.parse(lInputSource);

		} catch (UnsupportedEncodingException lUnsupportedEncodingExc) {
			// Each checked failure is only logged; mXmlFile stays null, so the method returns
			// false.
			Log.e("UnsupportedEncodingExc", lUnsupportedEncodingExc.getMessage());
		} catch (MalformedURLException lMalformedURLExc) {
			Log.e("MalformedURLException", lMalformedURLExc.getMessage());
		} catch (IOException lIOExc) {
			Log.e("IOException", lIOExc.getMessage());
		} catch (ParserConfigurationException lParserConfigurationExc) {
			Log.e("ParserConfigutionExc", lParserConfigurationExc.getMessage());
		} catch (SAXException lSAXExc) {
			Log.e("SAXException", lSAXExc.getMessage());
		}
		// Bei erfolgreicher Verarbeitung das Flag auf true setzen
		if (mXmlFile != null)
			lReturnFlag = true;
		return lReturnFlag;
	}

	public void setXmlFile(Document pXmlFile) {
		this.mXmlFile = pXmlFile;
	}

	public void setXmlFileUrl(String pXmlFileUrl) {
		this.mXmlFileUrl = pXmlFileUrl;
	}

	@Override
	public String toString() {
		// Source address, a newline, then the raw text from the last load.
		return "Source-URL:" + mXmlFileUrl + "\n" + mXmlStructure;
	}

}
