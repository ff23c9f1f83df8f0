/*
 * Downloads a PDF from the URL passed in the intent, saves it in app-private storage, renders it
 * in pdf_view and offers it for sharing through a FileProvider URI. onCreate checks the URL and
 * sets up the toolbar, then downloadPDF enqueues the request. Rendering starts from the download
 * callback: onDocumentDownloaded writes the bytes with saveLocalFile and then calls loadPDF. The
 * viewer's onLoad callback sets pdfLoaded, which gates the share menu item. fileName ties together
 * the file that is written, read and shared.
 */
package com.soltelio.spiiky.Activities

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.MimeTypeMap
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.MaterialProgressDialog
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import kotlinx.android.synthetic.main.activity_pdf.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class PdfActivity : BaseActivity() {

    private var pD: MaterialProgressDialog? = null

    private var url: String? = null
    private var id: String = ""

    private var pdfFile: File? = null
    private var pdfLoaded: Boolean = false

    /**
     * Derived from id on every read, so id "42" gives "42.pdf"; id must be set before any file
     * step uses it.
     */
    private val fileName: String
        get() = id + ".pdf"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        id = intent.getStringExtra("id") ?: ""

        // A null, empty or whitespace-only URL closes the screen before any download starts.
        if (Strings.isEmptyOrWhitespace(url)) {
            finish()
            return
        }
        this.url = url

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.title = title ?: "Documento"

        // downloadPDF returns false on both of its paths, so this call does not run; the PDF is
        // loaded from the download callback instead.
        if (downloadPDF()) {
            loadPDF()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 3 shares the cached file if the first permission was granted, and
            // otherwise shows an error dialog saying read storage permission is needed.
            3 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareFile(fileName)
                } else {
                    C_F.showAlertDialogForError(this, getString(R.string.need_permission_read_storage_to_use_function))
                }
                return
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pdf, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home   -> {
                finish(); return true
            }

            R.id.menu_share     -> {
                // Taps on share before the viewer's onLoad callback are ignored, because the file
                // may not be written or rendered yet.
                if (pdfLoaded) {
                    shareFile(fileName)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun downloadPDF(): Boolean {
        pdfFile = File(filesDir, fileName)

        if (url == null) {
            showAlertError("Link documento non trovato")
            return false
        }

        API.of(this)
            .getFile(url!!)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Callbacks can arrive after the user has left; both return early when
                    // C_F.isActivityUnavailable reports the activity, so no dialog or file write
                    // happens then.
                    if (C_F.isActivityUnavailable(this@PdfActivity)) {
                        return
                    }

                    val body = response.body()
                    // Retrofit gives a null body for non-2xx responses, so an HTTP error ends here
                    // with an alert and never reaches the save step.
                    if (body == null) {
                        showAlertError("Documento non scaricato")
                        return
                    }

                    onDocumentDownloaded(body)
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (C_F.isActivityUnavailable(this@PdfActivity)) {
                        return
                    }

                    showAlertError("Impossibile recuperare il file")
                }
            })

        return false
    }

    private fun onDocumentDownloaded(body: ResponseBody) {
        // Reads the whole response into memory before writing it; the content type only matters
        // when no file name is given.
        val bytes = body.bytes()
        val mediaType = body.contentType()

        if (saveLocalFile(bytes, mediaType?.toString(), fileName)) {
            loadPDF()
        }
    }

    /**
     * Returns true only when the write completes, and any exception is printed and yields false.
     * With a null name, the extension comes from the MIME type, which defaults to application/pdf,
     * so id "42" with no type gives "42.pdf".
     */
    private fun saveLocalFile(bytes: ByteArray?, mimeType: String?, fileName: String?): Boolean {
        try {
            var file = fileName
            if (file == null) {
                val extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mimeType ?: "application/pdf")
                file = "$id.$extension"
            }
            // MODE_PRIVATE replaces an existing file of the same name, so a repeat download
            // overwrites the old copy; use closes the stream even on the early return.
            openFileOutput(file, Context.MODE_PRIVATE).use {
                it.write(bytes)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun loadPDF() {
        loadPDF(pdf_view.fromStream(openFileInput(fileName)))
    }

    private fun loadPDF(configurator: PDFView.Configurator) {
        try {
            configurator
                .defaultPage(0)
                .enableSwipe(true)
                .enableDoubletap(true)
                .swipeHorizontal(true)
                .linkHandler { linkTapEvent ->
                    val linkUri: String? = linkTapEvent.link.uri
                    // Links without a URI are ignored; other links open in an app that handles
                    // ACTION_VIEW, and if there is none the exception is only printed.
                    if (linkUri != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(linkUri)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
                .onLoad {
                    pdfLoaded = true
                    pD?.dismiss()
                }
                .load()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareFile(fileName: String) {
        try {
            val file = File(filesDir, fileName)
            Log.d("SHARE", "Exist: ${file.exists()}")
            // The authority must match a FileProvider whose paths cover filesDir; otherwise
            // getUriForFile throws, the catch below prints the error and nothing is shared.
            val uri = FileProvider.getUriForFile(this, "com.soltelio.spiiky.provider", file)
            val builder = ShareCompat.IntentBuilder.from(this)
                .setSubject("Documento")
                .setText("Documento")
                .setType("application/pdf")
                .setStream(uri)
            val intent = builder.intent
            if (Build.VERSION.SDK_INT >= 23) {
                intent.putExtra(
                    Intent.EXTRA_RESULT_RECEIVER,
                    ResultReceiver(Handler { msg -> Log.d("SHARE", "Handler $msg"); true }))
            }

            // On API 22 and above the chooser gets an IntentSender that broadcasts to
            // ShareReceiver when a target is picked; FLAG_UPDATE_CURRENT reuses the pending intent
            // with request code 33. Older versions get a plain chooser.
            startActivityForResult(if (Build.VERSION.SDK_INT >= 22) {
                val pendingIntent = PendingIntent.getBroadcast(
                    this,
                    33,
                    Intent(this, ShareReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                Intent.createChooser(intent, "Scegli dove condividere il file", pendingIntent.intentSender)
            } else {
                Intent.createChooser(intent, "Scegli dove condividere il file")
            }, 33)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun intent(context: Context, url: String, id: String, title: String): Intent {
            val intent = Intent(context, PdfActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("id", id)
            intent.putExtra("title", title)
            return intent
        }
    }
}
