package app.core

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder as GlideResourceTranscoder

/** Glide's resource wrapper, the unit its transcoders and caches hand around. */
typealias Resource = com.bumptech.glide.load.engine.Resource<Any>

/** Glide's options passed to encoders and transcoders. */
typealias EncoderOptions = Options

/** Glide's transcoder from one resource to another. */
typealias ResourceTranscoder = GlideResourceTranscoder<Any, Any>

/** Glide's encoder writing data to a file. */
typealias DataEncoder = Encoder<Any>

/** Glide's lifecycle that listeners are added to and removed from. */
typealias ListenerLifecycle = com.bumptech.glide.manager.Lifecycle
