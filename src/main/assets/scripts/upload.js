// Sends the chosen file to /upload_files as multipart form data. The server reads the parts in
// this order: fileName (URL-encoded), fileSize (decimal bytes), then the file itself.
(function () {
  var form = document.getElementById('upload');
  var status = document.getElementById('status');
  form.addEventListener('submit', function (event) {
    event.preventDefault();
    var file = form.elements.file.files[0];
    if (!file) return;
    form.elements.fileName.value = encodeURIComponent(file.name);
    form.elements.fileSize.value = String(file.size);
    var xhr = new XMLHttpRequest();
    xhr.open('POST', form.action);
    xhr.onload = function () {
      status.textContent = (xhr.status === 200 ? form.dataset.sent : form.dataset.failed) + file.name;
      form.reset();
    };
    xhr.onerror = function () {
      status.textContent = form.dataset.failed + file.name;
    };
    status.textContent = form.dataset.sending;
    xhr.send(new FormData(form));
  });
})();
