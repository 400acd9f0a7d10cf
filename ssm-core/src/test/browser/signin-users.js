// Sign in to the SSM web as ADMIN; the Monitoring overview and the monitor tree; Administration > Server Setup >
// Users and Roles: the dialog refuses an empty user name, a new user is listed in the grid; Monitoring Setup > Key
// Activation takes a chosen key file and refuses its key; Contacts > Edit Host Notifications > Custom Script > Upload
// with no file asks for one. OS Deployment > Answer Files: an OS without templates offers none, an OS choice loads its
// template, a file without its reboot line is checked and the check's Save stores it (listed).
// Argument: the web's address.
const { run, clickText, signIn } = require('./browser.js');
const base = process.argv[2];

const expect = (ok, what) => { if (!ok) throw new Error(what); };
const caption = page => page.$eval('.content-center .pane-caption span', e => e.textContent.trim());
const rows = page => page.$$eval('.slick-row', rs => rs.map(r => Array.from(r.querySelectorAll('.slick-cell'), c => c.textContent.trim())));

async function submitDialog(page, label = 'Submit') {
  const [button] = await page.$$(`xpath/.//div[contains(@class,"ui-dialog-buttonpane")]//button[normalize-space(.)="${label}"]`);
  await button.click();
  await page.waitForNetworkIdle({ idleTime: 700 });
}

run(async (page) => {
  await signIn(page, base, 'ADMIN', 'ADMIN');
  const overview = await page.$$eval('.summary-title', ts => ts.map(t => t.textContent.trim()));
  expect(overview.some(t => t.startsWith('Host Status')), `the Monitoring overview: ${overview}`);

  await clickText(page, 'Administration');
  expect(await caption(page) !== 'Monitoring Overview', 'Administration opens its panel');
  expect(String(await page.$$eval('.main-menu a.select', as => as.map(a => a.textContent.trim()))) === 'Administration', 'only Administration is highlighted');
  await clickText(page, 'Monitoring');
  await clickText(page, 'Monitoring', '#west-content-panel');
  expect(await caption(page) === 'Monitoring Overview', 'the monitor tree opens the overview');

  await clickText(page, 'Administration');
  await clickText(page, 'Server Setup');
  await clickText(page, 'Users and Roles');
  await page.waitForSelector('.slick-row');
  expect(JSON.stringify((await rows(page)).map(r => r[0])) === '["ADMIN"]', 'the users grid lists ADMIN');

  await clickText(page, 'Add User');
  await page.waitForSelector('.ui-dialog input[name$=username]', { visible: true });
  await submitDialog(page);
  const refused = await page.$eval('.ui-dialog', d => d.textContent);
  expect(refused.includes("'User Name' is required"), `an empty name is refused: ${refused}`);
  expect((await rows(page)).length === 1, 'nothing is added');

  await page.type('.ui-dialog input[name$=username]', 'alice');
  await page.type('.ui-dialog input[type=password]', 'Secret#123');
  const [operator] = await page.$$('xpath/.//div[contains(@class,"ui-dialog")]//label[normalize-space(.)="Operator"]');
  await operator.click();
  await submitDialog(page);
  await page.waitForFunction(() => document.querySelectorAll('.slick-row').length === 2);
  const alice = (await rows(page)).find(r => r[0] === 'alice');
  expect(alice && alice[1] === 'Operator', `alice is listed as Operator: ${JSON.stringify(await rows(page))}`);
  const open = await page.$$eval('.ui-dialog', ds => ds.filter(d => getComputedStyle(d).display !== 'none').length);
  expect(open === 0, 'the dialog is closed');

  const keyFile = require('path').join(require('os').tmpdir(), `key-${process.pid}.txt`);
  require('fs').writeFileSync(keyFile, '0123456789AB;127.0.0.1;not-a-key\n');
  process.on('exit', () => require('fs').rmSync(keyFile, { force: true }));
  await clickText(page, 'Key Activation');
  await (await page.$('.content-center input[type=file]')).uploadFile(keyFile);
  await page.waitForNetworkIdle({ idleTime: 700 });
  await page.type('.content-center input[name$=ipmiId]', 'ADMIN');
  await page.type('.content-center input[name$=ipmiPassword]', 'ADMIN');
  await (await page.$('xpath/.//button[normalize-space(.)="Activate"]')).click();
  await page.waitForNetworkIdle({ idleTime: 700 });
  const refusal = await page.$eval('.content-center', e => e.textContent);
  expect(refusal.includes('Invalid key format.'), `the key file's key is refused: ${refusal}`);

  await clickText(page, 'Contacts');
  await (await page.waitForSelector('.slick-row .slick-cell')).click();
  await page.waitForNetworkIdle({ idleTime: 700 });
  await clickText(page, 'Edit Host Notifications');
  for (const box of ['notificationsEnabled', 'notifyByCustomScriptTesterPanel:notifyCheckBox']) {
    await page.click(`.ui-dialog input[name$="${box}"]`);
    await page.waitForNetworkIdle({ idleTime: 700 });
  }
  await clickText(page, 'Upload', '.ui-dialog');
  await submitDialog(page, 'Upload');
  const upload = (await page.$$eval('.ui-dialog', ds => ds.map(d => d.textContent))).join();
  expect(upload.includes('Please select a file to upload.'), `an upload without a file is refused: ${upload}`);
  await submitDialog(page, 'Cancel');
  await submitDialog(page, 'Close');

  await clickText(page, 'OS Deployment');
  await clickText(page, 'Answer Files');
  await clickText(page, 'Add Answer File', '#east-content-panel');
  const os = await page.waitForSelector('.ui-dialog select[name$=os]', { visible: true });
  await os.select(await os.evaluate(s => Array.from(s.options).find(o => o.text === 'CentOS-8').value));
  await page.waitForNetworkIdle({ idleTime: 700 });
  const left = await page.$$eval('.ui-dialog select[name$=template] option', opts => opts.map(o => o.text));
  expect(left.length === 0, `an OS without templates offers none: ${left}`);
  await os.select(await os.evaluate(s => Array.from(s.options).find(o => o.text === 'Rocky-9').value));
  await page.waitForNetworkIdle({ idleTime: 700 });
  expect(await page.$eval('.ui-dialog textarea', t => /^autopart$/m.test(t.value)), 'the OS choice loads its template');
  await page.type('.ui-dialog input[name$=ksName]', 'web1');
  await page.$eval('.ui-dialog textarea', t => { t.value = t.value.replace(/^reboot$/m, ''); });
  await submitDialog(page);
  const check = await page.$$eval('.ui-dialog', ds => ds.map(d => d.textContent).join());
  expect(check.includes('The reboot command is missing.'), `the file is checked: ${check}`);
  const [save] = await page.$$('xpath/.//div[contains(@class,"ui-dialog-buttonpane")]//button[normalize-space(.)="Save"]');
  await save.click();
  await page.waitForNetworkIdle({ idleTime: 1000 });
  expect((await rows(page)).some(r => r[0] === 'web1' && r[1] === 'Rocky-9'), `the file is listed: ${JSON.stringify(await rows(page))}`);
});
