// Stand-in for the Smaato SDK's downloader handed to banner listeners.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
