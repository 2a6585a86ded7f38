package app.core

/**
 * The request profiles when cloud profiles are enabled. They are kept on the device by the local
 * store; merging them with the cloud copy is the job of the cloud sync (CloudMergeSource).
 */
class CloudProfileRepository : ProfileRepository by LocalProfileRepository(ProfileSerializer())
